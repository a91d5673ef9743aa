/*
 * Shows the side menu as an ExpandableListView whose groups come from a JSON array. configuraItems
 * reads that array from a cached file in the app's files directory, or from a bundled asset of the
 * same name when no cache file exists. Every onResume downloads a fresh copy, and a non-empty,
 * valid array overwrites the cache and refreshes the adapter. Clicks go to the host activity
 * through ADSeleccionItemMenu, except expandable groups, which open or close in place, and two
 * identifiers that are handled here.
 */
package com.lanvatix.meldefen.fragmento;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.lanvatix.meldefen.adaptadores.ADExplandibleListaAdapter;
import com.lanvatix.meldefen.interfaces.ADSeleccionItemMenu;
import com.lanvatix.meldefen.modelos.ADMenuGroup;
import com.lanvatix.meldefen.utils.ADDownloadThread;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;

import meldefen.android.pkg.R;

public class ADMenuLateralExpandibleFragment extends Fragment implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener
{
	/**
	 * The same name is used for the cache file in getFilesDir() and for the bundled asset
	 * fallback.
	 */
	private static final String			ARCHIVO		= "ADMenuMeldefen.txt";
	private static final String			URLMENU		= "http://servicios.example/push/servicios/menuMeldefen/menuMeldefen.php";
	private ExpandableListView			_lista;
	private ADExplandibleListaAdapter	_adapter;

	private ADSeleccionItemMenu			_comunicacion;

	public ADMenuLateralExpandibleFragment()
	{
		
	}

	public ADMenuLateralExpandibleFragment(Context context)
	{

		// Casts at once, so a context that is not an ADSeleccionItemMenu throws
		// ClassCastException; onAttach sets the same field again.
		_comunicacion = (ADSeleccionItemMenu) context;

	}

	/**
	 * Also runs when the system recreates the fragment with the no-argument constructor.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		_comunicacion = (ADSeleccionItemMenu) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View contenedor = inflater.inflate(R.layout.admenulateral_expandible_layout, null);
		_lista = (ExpandableListView) contenedor.findViewById(R.id.lista);
		_adapter = new ADExplandibleListaAdapter();
		// The adapter is filled from cached or bundled data before any download, so the menu
		// appears at once, even offline.
		_adapter.actualiza(configuraItems());
		_lista.setOnGroupClickListener(this);
		_lista.setOnChildClickListener(this);
		_lista.setAdapter(_adapter);

		return contenedor;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// A download starts on every resume, so the cache matches the last successful fetch.
		descargaInfoMenu();
	}

	private void descargaInfoMenu()
	{
		URI uriMenu;

		try
		{
			// If the URL cannot be parsed, no download runs and the menu stays as loaded.
			uriMenu = new URI(URLMENU);
			ADDownloadThread downloadthread = new ADDownloadThread( new ADDownloadThread.OnADDownloadThreadFinished()
			{

				@Override
				public void onADDownloadThreadFinished(String res)
				{
					// After the fragment is detached there is no activity to save or show the menu.
					if (res != null && getActivity() != null)
					{
						try
						{
							JSONArray arreglo = new JSONArray(res);
							// An empty array is ignored so a blank reply cannot wipe the saved
							// menu; invalid JSON is only logged.
							if (arreglo.length() > 0)
							{
								// The raw reply is written first and then read back through
								// configuraItems, so the shown menu and the cache hold the same
								// data.
								escrituraArchivo(res);
								_adapter.actualiza(configuraItems());
								_adapter.notifyDataSetChanged();
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

					}
				}
			});

			downloadthread.execute(uriMenu);
		}
		catch (URISyntaxException e1)
		{

		}

	}

	/**
	 * Returns an empty array when the source is missing, empty, unreadable or not valid JSON, so
	 * the adapter never gets null. An existing cache file takes priority even if it is bad; the
	 * asset is read only when no cache file exists.
	 */
	private JSONArray configuraItems()
	{
		JSONArray array = new JSONArray();
		File directorio = getActivity().getFilesDir();
		File file = new File(directorio.getAbsolutePath(), ARCHIVO);
		if (file.exists())
		{
			String res = lecturaArchivo();
			if (res != null && !res.equals(""))
			{
				try
				{
					array = new JSONArray(res);
				}
				catch (JSONException e)
				{

					e.printStackTrace();
				}

			}
		}
		else
		{
			String res = lecturaArchivoAsset();
			if (res != null && !res.equals(""))
			{
				try
				{
					array = new JSONArray(res);
				}
				catch (JSONException e)
				{

					e.printStackTrace();
				}
			}
		}

		return array;

	}

	/**
	 * Joins the lines with no separator, so line breaks are lost; returns null if the file cannot
	 * be opened, and an empty string for an empty file.
	 */
	private String lecturaArchivo()
	{
		String todo = null;
		File directorio = getActivity().getFilesDir();
		File file = new File(directorio.getAbsolutePath(), ARCHIVO);
		try
		{
			FileInputStream fin = new FileInputStream(file);
			InputStreamReader archivo = new InputStreamReader(fin);
			BufferedReader br = new BufferedReader(archivo);
			String linea = br.readLine();
			todo = "";
			while (linea != null)
			{
				todo = todo + linea;
				linea = br.readLine();
			}
			br.close();
			archivo.close();
		}
		catch(FileNotFoundException e)
		{
			
		}
		catch (IOException e)
		{
			

		}
		return todo;
	}

	/**
	 * Replaces the whole cache file with res; the finally block closes the writer even when
	 * writing fails.
	 */
	private void escrituraArchivo(String res)
	{
		if (res != null)
		{
			File directorio = getActivity().getFilesDir();
			File file = new File(directorio.getAbsolutePath(), ARCHIVO);
			try
			{
				OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file));
				try
				{
					out.write(res);
					out.flush();
				}
				finally
				{
					out.close();
				}
			}
			catch (FileNotFoundException e)
			{

				e.printStackTrace();
			}
			catch (IOException e)
			{
				// A partly written file would not parse, so the bundled menu is used instead.
				file.delete();
				e.printStackTrace();
			}
		}

	}

	/**
	 * Reads the same way as lecturaArchivo, but from the bundled assets instead of the files
	 * directory.
	 */
	private String lecturaArchivoAsset()
	{
		String todo = null;
		try
		{

			InputStreamReader archivo = new InputStreamReader(getActivity().getAssets().open(ARCHIVO));
			BufferedReader br = new BufferedReader(archivo);
			String linea = br.readLine();
			todo = "";
			while (linea != null)
			{
				todo = todo + linea;
				linea = br.readLine();
			}
			br.close();
			archivo.close();
		}
		catch (FileNotFoundException e)
		{
			

		}
		catch (IOException e)
		{
			

		}
		return todo;
	}

	@Override
	public boolean onChildClick(	ExpandableListView parent,
									View v,
									int groupPosition,
									int childPosition,
									long id)
	{
		// Passes the child view's tag to the activity; returning false lets the list carry on with
		// its default child handling.
		_comunicacion.comunicacionEntreMenuLateralYActividad(v.getTag());
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent,View v,int groupPosition,long id)
	{
		ADMenuGroup dato = (ADMenuGroup) v.getTag();
		// Returning true marks the click as handled, so the list does not toggle the group itself;
		// when a group is opened, res takes expandGroup's result.
		boolean res = true;
		if (dato.is_desplegable())
		{
			if (parent.isGroupExpanded(groupPosition))
			{
				parent.collapseGroup(groupPosition);
			}
			else
			{
				// The animated expandGroup overload is used above GINGERBREAD_MR1, and the plain
				// one otherwise.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
				{
					res = parent.expandGroup(groupPosition, true);
				}
				else
				{
					res = parent.expandGroup(groupPosition);
				}
			}
		}
		else
		{
			// This entry launches a separate app through an explicit launcher class if its package
			// is installed. Otherwise it opens the app's store page through the market scheme,
			// falling back to the web store page when no app handles that scheme. The activity is
			// then notified with null.
			if(dato.get_identificador().equals("multimedios"))
			{
				PackageManager packageManager = parent.getContext().getPackageManager();
				boolean app_installed=false;
				try
				{
					packageManager.getPackageInfo("com.lanvatix.multimedios", PackageManager.GET_ACTIVITIES);
					app_installed=true;
				}
				catch(PackageManager.NameNotFoundException e)
				{
				    app_installed=false;
				} 
				if(app_installed)
				{
					Intent inte=new Intent();
					inte.setClassName("com.lanvatix.multimedios","com.lanvatix.multimedios.ADLauncherActivity");			
					parent.getContext().startActivity(inte);
				}
				else
				{ 
					Uri uri = Uri.parse("market://details?id=com.lanvatix.multimedios");
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						parent.getContext().startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						parent.getContext().startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=com.lanvatix.multimedios")));
					} 
				}
				
				_comunicacion.comunicacionEntreMenuLateralYActividad(null);
			}
			else if(dato.get_identificador().equals("portada"))
			{
				// "portada" goes to homeSelected instead of the generic tag path.
				_comunicacion.homeSelected();
			}
			else
			{
				_comunicacion.comunicacionEntreMenuLateralYActividad(v.getTag());
			}
		}
		return res;
	}

}
