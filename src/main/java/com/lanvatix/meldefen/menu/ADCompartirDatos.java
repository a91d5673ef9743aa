/*
 * Holds the title, summary, share URL, image URL and prefix for one share action. One of the
 * setSource overloads fills them, from a news item or from positional strings, and plain getters
 * read them back. decripcion joins them into multi-line text.
 */
package com.lanvatix.meldefen.menu;

import com.lanvatix.meldefen.modelos.ADNoticia;

public class ADCompartirDatos {
	
	private String _titulo;
	private String _resumen;
	private String _urlNota;
	private String _urlImagen;
	private String _prefijo;
	private Object _adjunto;
	
	public void setSource(ADNoticia fuente){
		_titulo = fuente.get_title();
		_resumen = fuente.get_resumen();
		_urlNota = fuente.get_urlCompartir();
		_adjunto = null;
		// A news item without a thumbnail gets an empty image URL, so readers never see null here.
		_urlImagen = (fuente.get_thumbnail() != null)?fuente.get_thumbnail().get_thumbnail(): "";
		// Both overloads set the same fixed prefix and clear the attachment, whatever the source.
		_prefijo = "Multimedios - ";
	}
	
	/**
	 * Expects at least four values, in the order title, summary, share URL, image URL. Fewer
	 * values throw ArrayIndexOutOfBoundsException, and any extra values are ignored.
	 */
	public void setSource(String...valores){
		_titulo = valores[0];
		_resumen = valores[1];
		_urlNota = valores[2];
		_adjunto = null;
		_urlImagen = (valores[3] != null)?valores[3]: "";
		_prefijo = "Multimedios - ";
	}
	
	
	public String titulo(){
		return _titulo;
	}
	
	public String resumen(){
		return _resumen;
	}
	
	public String urlCompartir(){
		return _urlNota;
	}
	
	public Object adjunto(){
		return _adjunto;
	}
	
	public String urlImagen(){
		return _urlImagen;
	}
	
	public String prefijo(){
		return _prefijo;
	}
	
	public String decripcion(){
		String res = "----------Compartir datos----------";
		
		res += "\nTitulo: "+_titulo;
		res += "\nResumen: "+_resumen;
		res += "\nUrlNota: "+_urlNota;
		res += "\nUrlImage: "+_urlImagen;
		res += "\nPrefijo: "+_prefijo;
		
		return res;
	}
}
