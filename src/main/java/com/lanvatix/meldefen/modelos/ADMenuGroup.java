package com.lanvatix.meldefen.modelos;

import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Menu group built from a JSON entry, holding its first-level children and an optional validity
 * window read from "fechaInicio" and "fechaFin".
 */
public class ADMenuGroup{

	// ===========================================================================================
	
	private String 	_etiqueta;		// etiqueta del grupo (la etiqueta que se mostrará en el listview)
	private String 	_url;  			// Url encargado de obtener información que se mostrará cuando
									// se abra el panel completo
	private String 	_identificador;	// Identificador
	private int 	_tipo;			// tipo de grupo
	private String  _icono;			// icono del grupo
	private String  _titulo;		// Titulo de grupo
	private boolean _desplegable; 	// Indica si el menu es desplegable o no
	
	private LinkedList<ADMenuChild> _listaHijos;
	private SimpleDateFormat _df;
	private Date  _inicioVigencia;
	private Date  _finVigencia;
	private Calendar _calendar;
	
	// --------------------------------------------------------------------------
	// Metodos Publicos
	// --------------------------------------------------------------------------
	public String descripcion(){
		String info = "";
		info += " \n/ ----------------------------- ADGroup ------------------------------ /";
		info += " \n/ _identificador:"+this._identificador;
		info += " \n/ _titulo:"+this._titulo;
		info += " \n/ _etiqueta:"+this._etiqueta;
		info += " \n/ _tipo:"+String.valueOf(this._tipo);
		info += " \n/ _url:"+this._url;
		
		return info;
	}
	
	
	// ------------------------------------------------------
	// Método constructor =================================
	public ADMenuGroup(String... values ){	
		// Fields are filled only when exactly three values are given. Otherwise everything stays
		// null, including the child list, so getListaHijos returns null.
		if( values.length == 3 ){
			_identificador 	= values[0];
			_titulo 		= values[1];
			_etiqueta 		= values[2];
		}}
	
	// Método constructor =================================
	public ADMenuGroup(JSONObject jsn){	

		if( jsn != null ){
			
			set_identificador( jsn.optString("identificador", "Error")	); 	// Define identificador.
			set_titulo(jsn.optString("titulo", "Error")	); 					// Define titulo.
			set_etiqueta(jsn.optString("etiqueta", "Error")); 				// Define etiqueta. 
			set_tipo(jsn.optInt("tipo", 0)); 								// Define tipo. 
			set_desplegable( jsn.optBoolean("desplegable", false)); 			// Define si es desplegable.
			set_icono(jsn.optString("icono"));								// Obtiene el icono
			set_url(jsn.optString("url", "") );								// obtiene la url
						
			JSONArray items = jsn.optJSONArray("items");					// Lista de hijos de primer nivel
			
			// The list is created even without "items", so JSON-built groups never return a null
			// child list.
			_listaHijos = new LinkedList<ADMenuChild>();
			
			if( items != null ){
				crearArregloHijosConObjetosHijos(items); 			// Crea un arreglo de hijos y añade objetos tipo hijo al arreglo
			}

			// Dates must match "yyyy-MM-dd HH:mm" in the device's default time zone. A missing key
			// parses "" and fails, which leaves that bound null and open-ended.
			_df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			
			try {
				// DATOS DE CADA MENU
				_inicioVigencia = _df.parse(jsn.optString("fechaInicio", ""));
			} catch (ParseException e) {}
			
			try {
				// DATOS DE CADA MENU
				_finVigencia = _df.parse(jsn.optString("fechaFin", ""));
			} catch (ParseException e) {}
		}
	}
	
	// Método que se encarga de crear un arreglo de hijos y añade objetos tipo hijo al arreglo ========================
	private void crearArregloHijosConObjetosHijos(JSONArray items){
		
		// Below API 11, any child whose identificador contains "minitv" is dropped right after it
		// is added.
		boolean rev = false;
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			rev = true;
		}
		
		for (int j = 0; j < items.length(); j++) {
			
			JSONObject json = items.optJSONObject(j);
			
			if(json != null){
				// The current list size is passed as the position, so positions stay contiguous
				// even when null entries are skipped or children are removed.
				_listaHijos.add(new ADMenuChild(json, _listaHijos.size()));
			}
			
			if(rev && json != null){
				
				if(_listaHijos.getLast().get_identificador().contains("minitv")){
					_listaHijos.removeLast();
				}
			}
		}
	}
	// _____________________________________________ SETERS & GETERS
	private void set_url(String nurl) {
		_url = nurl;
	}
	public String get_url() {
		return _url;
	}
	
	private void set_identificador(String _identificador) {
		this._identificador = _identificador;
	}

	public String get_identificador() {
		return _identificador;
	}
	private void set_etiqueta(String contenido) {
		this._etiqueta = contenido;
	}

	public String get_etiqueta() {
		return _etiqueta;
	}
	
	private void set_titulo(String titulo) {
		this._titulo = titulo;
	}

	public String get_titulo() {
		return _titulo;
	} 
	
	private void set_tipo(int tipo) {
		this._tipo = tipo;
	}
	public int get_tipo() {
		return _tipo;
	}
	
	private void set_desplegable(boolean desplegable) {
		this._desplegable = desplegable;
	}
	
	public boolean is_desplegable() {
		return _desplegable;
	}
	
	private void set_icono(String string) {
		this._icono = string;
	}
	
	public String get_icono(){
		return _icono;
	}

	// ______________________________ DATOS DE LOS HIJOS
	public LinkedList<ADMenuChild> getListaHijos() {
		return _listaHijos;
	}
	
	/**
	 * With no bounds, the group is always valid. With only an end, it is valid until now is after
	 * the end. With only a start, it is valid once now is strictly after the start. With both, now
	 * must be strictly between them, so the exact boundary instants count as not valid.
	 */
	public boolean vigente(){
		
		boolean resultado = true;
		
		Calendar actual = Calendar.getInstance();
		Date hoy = actual.getTime();
		
		if(_inicioVigencia == null && _finVigencia == null){
			// NO SE ESPECIFICO UNA FECHA DE VIGENCIA
		}else if (_inicioVigencia == null){
			// vigencia indefinida
			Calendar calHoy = new GregorianCalendar();
			calHoy.setTime(hoy);
			Calendar calFin = new GregorianCalendar();
			calFin.setTime(_finVigencia);
			
			if(calHoy.after(calFin)){
				resultado = false;
			}
		}else if(_finVigencia == null){
			// vigencia indefinida
			Calendar calHoy = new GregorianCalendar();
			calHoy.setTime(hoy);
			Calendar calInicio = new GregorianCalendar();
			calInicio.setTime(_inicioVigencia);
			
			if(!calHoy.after(calInicio)){
				resultado = false;
			}
		}else{
			// está definida la vigencia
			Calendar calHoy = new GregorianCalendar();
			calHoy.setTime(hoy);
			Calendar calInicio = new GregorianCalendar();
			calInicio.setTime(_inicioVigencia);
			Calendar calFin = new GregorianCalendar();
			calFin.setTime(_finVigencia);
			
			
			
			if(calHoy.after(calInicio) && calHoy.before(calFin)){
			}else{
				resultado = false;
			}
			
		}
	
		return resultado;
	}
	
}
