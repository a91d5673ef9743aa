package com.lanvatix.meldefen.utils;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;

/**
 * Clase que ejecuta un HTTP POST a un URL determinado con cierto nombre de plataforma
 */
public class ADKillSwitchThread extends AsyncTask<Void, Integer, String> {

	/** URI al cual se hará la llamada HTTP Post  */
	private URI _uri;
	
	/** String con el nombre de la plataforma que se envía en el HTTP Post */
	private String _plataforma;
	
	/** Listener que se disparará una vez que se haya realizado la tarea */
	private ADDownloadThread.OnADDownloadThreadFinished _listener;
	
	/**
	 * Constructor de la clase
	 * @param pListener - Listener que se disparará una vez que se haya realizado la llamada HTTP POST
	 * @param pUrl - String con la URL a la cual se hará la llamada HTTP POST
	 * @param pPlataforma - String con el nombre de la plataforma
	 */
	public ADKillSwitchThread(ADDownloadThread.OnADDownloadThreadFinished pListener, String pUrl, String pPlataforma)
	{
		this._listener = pListener;
		this._plataforma = pPlataforma;

		/* Intentar crear un URI a partir de la cadena ingresada en pUrl */
		try {
			// If pUrl is not a valid URI, _uri stays null and doInBackground skips the request.
			this._uri = new URI(pUrl);
		} catch (URISyntaxException e) {
		}
	}
	
	/**
	 * Antes de realizar la llamada HTTP POST
	 */
	@Override
	protected void onPreExecute() {
	}

	/**
	 * Principal block que ejecutará la llamada HTTP POST
	 */
	@Override
	protected String doInBackground(Void... params) {
		// Stays null when the URI is missing or when the request or read throws, because those
		// exceptions are only logged. onPostExecute then hands null to the listener.
		String resultado = null;
		/* Verificar que el URI no sea null */
		if( this._uri != null )
		{			
			
			HttpClient mHttpClient = new DefaultHttpClient();
			HttpPost mHttpPeticion = new HttpPost(this._uri);
			   
			List<NameValuePair> parametros = new ArrayList<NameValuePair>(2);
			parametros.add(new BasicNameValuePair("plataforma", this._plataforma));
			try {
				// The body is form-encoded with the single field "plataforma" in UTF-8.
				mHttpPeticion.setEntity(new UrlEncodedFormEntity(parametros, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			/* Configurar contexto de HTTP */
			BasicHttpContext mHttpContext = new BasicHttpContext();
	        
	        HttpResponse httpRespuesta;
			try {
				httpRespuesta = mHttpClient.execute(mHttpPeticion, mHttpContext);
				// No charset is given, so the response is decoded with the platform default.
				BufferedReader in = new BufferedReader(new InputStreamReader(httpRespuesta.getEntity().getContent()));
	            StringBuffer sb = new StringBuffer("");
                String linea;
                while ((linea = in.readLine()) != null) {
                   // readLine drops each line terminator and "\n" is appended, so the result
                   // always ends in "\n" and "\r\n" becomes "\n".
                   sb.append(linea + "\n");
                }
                in.close();
                resultado = sb.toString();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Also closes the connection of a response left half read.
				mHttpClient.getConnectionManager().shutdown();
			}
		}
		return resultado;
	}	

	/**
	 * Luego de ejecutar la tarea
	 */
	@Override
	protected void onPostExecute(String pResultado) {
		super.onPostExecute(pResultado);
		// Runs on the UI thread. The listener gets null whenever no response body was read.
		this._listener.onADDownloadThreadFinished(pResultado);
	}
}
