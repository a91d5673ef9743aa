package com.lanvatix.meldefen.google_analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * Static wrapper around one EasyTracker. inicializa must run first, because start and stop use the
 * tracker without checking for null.
 */
public class ADGoogleTracker {
	
	private static EasyTracker _tracker;
	
	//INICIALIZAMOS EL TRACKER, s debe de llamar en la primera acitivity que se cree
	public static void  inicializa(Context context){
		_tracker =  EasyTracker.getInstance(context);
	}
	
	public static void start(Activity activity){
		_tracker.activityStart(activity);
	}
	
	
	public static void stop(Activity activity){
		_tracker.activityStop(activity);
	}
	
	/**
	 * 
	 * @param identificador identificador que la seccion que se visita generalmente NOTICIA_DETAIL o lo que le corresponda
	 */
	public static void sendView(String identificador){
		
		if(_tracker != null){
			// "&cd" sets the screen name of the app view hit. With no tracker, the hit is dropped
			// and only logged.
			_tracker.send(MapBuilder
				      .createAppView()
				      .set("&cd", identificador)
				      .build());
		}else{
			Log.e("Error--GATracker---sendView------>", "el tracker no esta inicializado");
		}

	}
	
	
	/**
	 * 
	 * @param identificador identificador de la seccion que se esta presionando
	 * @param seccion true si es menu()
	 */
	public static void sendEvent(String identificador,boolean seccion){
		
		String seccionString;
		
		
		// Category is always "menu_lateral" and label is the identifier; only the action depends
		// on seccion.
		if(seccion)//es parte del menu
			seccionString = "boton_seccion_presionado";
		else
			seccionString = "boton_subseccion_presionado";
			
		if(_tracker != null){
			_tracker.send(MapBuilder.createEvent("menu_lateral", seccionString, identificador, null).build());
		}else{
			Log.e("Error--GATracker---sendEvent------>", "el tracker no esta inicializado");
		}
		
	}
	
	
	
}
