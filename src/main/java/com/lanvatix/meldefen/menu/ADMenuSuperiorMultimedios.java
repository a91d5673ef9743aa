package com.lanvatix.meldefen.menu;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import meldefen.android.pkg.R;

/**
 * Static top bar. setVista must run before mostrar, which uses the views without a null check.
 */
public class ADMenuSuperiorMultimedios {

	

	private static final int LOGODEPORTES = R.drawable.img_logo_deportes;
	private static final int LOGOTELEDIARIO = R.drawable.img_logo_meldefen;
	private static final int FONDODEPORTES = R.drawable.img_fondo_menu_deportes;
	private static final int FONDOTELEDIARIO = R.drawable.img_fondo_menu_meldefen;

	
	//Objeto cargado desde la main, esta debe de ser puesto en
	//la vista principal del activity con un RelativeLayout
	private static FrameLayout _vista;//la vista que se le pase debe de ser el frame layout
	private static ImageView _logo;//el logo de la vista

	private static TextView _letrero;
	

	public static void setVista(FrameLayout vista,RelativeLayout vistaMain){
		_vista = vista;
		_logo = (ImageView) _vista.findViewById(R.id.imgLogo);	
		_letrero = (TextView) _vista.findViewById(R.id.txtLogo);
	}

	//Funcion usada para cambiar el menu superior, debemos de colocarle una vista previamente
	public static void mostrar(ADTipoMenuSuperior tipo,String titulo){

		_vista.setVisibility(View.VISIBLE);
		
		// A null type counts as TipoMultimedios. Like TipoTelevision, it falls to the default
		// branch and gets the Meldefen logo and background.
		if(tipo == null)
			tipo = ADTipoMenuSuperior.TipoMultimedios;
		
		switch(tipo){

		case TipoDeportes:
			_logo.setImageResource(LOGODEPORTES);
			_vista.setBackgroundResource(FONDODEPORTES);
			break;

		case TipoMeldefen:
		default:
			_logo.setImageResource(LOGOTELEDIARIO);
			_vista.setBackgroundResource(FONDOTELEDIARIO);
			break;
		}

		// A non-empty title replaces the logo with text. A null or "" title shows the logo.
		if(titulo != null && !titulo.equals("")){
			_letrero.setText(titulo);
			_letrero.setVisibility(View.VISIBLE);
			_logo.setVisibility(View.GONE);
		}else{
			_letrero.setVisibility(View.GONE);
			_logo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing if setVista has not run.
	 */
	public static void ocultar(){
		if(_vista != null)
			_vista.setVisibility(View.GONE);
	}
}
