package com.lanvatix.meldefen.comscore;

import android.content.Context;

import com.comscore.analytics.comScore;

import java.util.HashMap;

/**
 * Etiquetado de comScore de la aplicación
 */
public class ADComScoreTag {

	public static void setContext(Context context) {
		comScore.setAppContext(context.getApplicationContext());
	}

	public static void onResume() {
		comScore.onEnterForeground();
	}

	public static void onPause() {
		comScore.onExitForeground();
	}

	/**
	 * @param etiqueta nombre de la vista visitada, por ejemplo "multimedios.portada.hola-mundo"
	 */
	public static void logView(String etiqueta) {
		HashMap<String, String> etiquetas = new HashMap<String, String>();
		etiquetas.put("name", etiqueta);
		comScore.view(etiquetas);
	}
}
