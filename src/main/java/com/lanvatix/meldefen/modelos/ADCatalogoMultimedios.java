package com.lanvatix.meldefen.modelos;

import java.text.Normalizer;

/**
 * Utilidades de cadenas para las etiquetas de analítica.
 */
public class ADCatalogoMultimedios {

	/**
	 * Deja una cadena apta para una etiqueta: las letras acentuadas pasan a letras simples y se
	 * quita cualquier otro signo. "¿Qué pasó, Ñandú?" da "Que paso Nandu"; "Hola Mundo" no cambia.
	 */
	public static String limpiarCadena(String cadena) {
		if (cadena == null) {
			return "";
		}
		String sinAcentos = Normalizer.normalize(cadena, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		return sinAcentos.replaceAll("[^A-Za-z0-9 ]", "");
	}
}
