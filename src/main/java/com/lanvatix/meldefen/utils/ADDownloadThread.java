package com.lanvatix.meldefen.utils;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Clase que descarga como texto el contenido de un URI y lo entrega al listener
 */
public class ADDownloadThread extends AsyncTask<URI, Integer, String> {

	/** Listener que se disparará una vez que se haya realizado la descarga */
	private OnADDownloadThreadFinished _listener;

	/**
	 * Constructor de la clase
	 * @param pListener - Listener que recibirá el texto descargado, o null si la descarga falla
	 */
	public ADDownloadThread(OnADDownloadThreadFinished pListener)
	{
		this._listener = pListener;
	}

	/**
	 * Principal block que ejecutará la llamada HTTP GET
	 */
	@Override
	protected String doInBackground(URI... params) {
		// Stays null when no URI is given, the answer is not 200 or the request or read throws.
		String resultado = null;
		if( params.length > 0 && params[0] != null )
		{
			HttpClient mHttpClient = new DefaultHttpClient();
			try {
				HttpResponse httpRespuesta = mHttpClient.execute(new HttpGet(params[0]));
				if (httpRespuesta.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					BufferedReader in = new BufferedReader(new InputStreamReader(httpRespuesta.getEntity().getContent(), "UTF-8"));
					StringBuffer sb = new StringBuffer("");
					String linea;
					while ((linea = in.readLine()) != null) {
						sb.append(linea + "\n");
					}
					in.close();
					resultado = sb.toString();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				mHttpClient.getConnectionManager().shutdown();
			}
		}
		return resultado;
	}

	/**
	 * Luego de ejecutar la tarea, en el hilo de la interfaz
	 */
	@Override
	protected void onPostExecute(String pResultado) {
		super.onPostExecute(pResultado);
		this._listener.onADDownloadThreadFinished(pResultado);
	}

	/**
	 * Escuchador que recibe el resultado de la descarga
	 */
	public interface OnADDownloadThreadFinished {
		void onADDownloadThreadFinished(String res);
	}
}
