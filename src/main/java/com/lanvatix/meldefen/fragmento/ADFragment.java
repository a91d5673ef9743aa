package com.lanvatix.meldefen.fragmento;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lanvatix.meldefen.menu.ADTipoMenuSuperior;

/**
 * Pantalla de la pila: ADManagerStack la etiqueta y nombra su entrada con el identificador.
 */
public class ADFragment extends Fragment {

	private static final String IDENTIFICADOR = "identificador";
	private static final String TIPO_MENU = "tipoMenu";

	private String _identificador;
	protected ADTipoMenuSuperior _tipoMenu;

	public ADFragment() {
	}

	public ADFragment(String identificador, ADTipoMenuSuperior tipo) {
		_identificador = identificador;
		_tipoMenu = tipo;
	}

	public String get_identificador() {
		return _identificador;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a fragment created again by the framework has saved state.
		if (savedInstanceState != null) {
			restaurarEstado(savedInstanceState);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		configuracionFragmento();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		guardarEstado(outState);
	}

	protected void guardarEstado(Bundle datos) {
		datos.putString(IDENTIFICADOR, _identificador);
		datos.putSerializable(TIPO_MENU, _tipoMenu);
	}

	protected void restaurarEstado(Bundle datos) {
		_identificador = datos.getString(IDENTIFICADOR);
		_tipoMenu = (ADTipoMenuSuperior) datos.getSerializable(TIPO_MENU);
	}

	/**
	 * Each screen comes up in portrait; a subclass may allow rotation after calling super.
	 */
	protected void configuracionFragmento() {
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
