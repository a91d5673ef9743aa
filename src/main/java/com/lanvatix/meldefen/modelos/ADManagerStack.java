/*
 * Drives screen navigation. Menu entries pushed in become collection requests, and the replies
 * (collections, article details and video taps) are placed as fragments in one container through
 * the FragmentManager. The manager and the container id are static, so each new instance replaces
 * them for every other instance and for obtenerListener. A progress dialog is shown before each
 * collection request, and the reply paths close it.
 */
package com.lanvatix.meldefen.modelos;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lanvatix.meldefen.facebook.OnFacebookShareListener;
import com.lanvatix.meldefen.fragmento.ADFragment;
import com.lanvatix.meldefen.fragmento.ADFragmentVideoYoutube;
import com.lanvatix.meldefen.fragmento.ADFragmentoColeccion;
import com.lanvatix.meldefen.fragmento.ADFragmentoNoticiaDetalle;
import com.lanvatix.meldefen.interfaces.ADNoticiaListener;
import com.lanvatix.meldefen.interfaces.ADRegresaColeccion;
import com.lanvatix.meldefen.interfaces.ADTocoMultimedia;
import com.lanvatix.meldefen.menu.ADTipoMenuSuperior;

/**
 * Administra la pila para mostrar las pantallas.
 *
 */
public class ADManagerStack implements ADNoticiaListener, ADRegresaColeccion, ADTocoMultimedia {
    /**
     * Static so that the share listener can pop the back stack without an instance.
     */
    private static FragmentManager FRAGMENT_MANAGER;
    private static int CONTENEDOR_FRAGMENTOS;
    private ProgressDialog _pd;

    /**
     * The dialog cannot be cancelled by the user, so the reply paths must dismiss it.
     */
    public ADManagerStack(FragmentManager fm, int idContenedor, Context context) {
        FRAGMENT_MANAGER = fm;
        CONTENEDOR_FRAGMENTOS = idContenedor;
        _pd = new ProgressDialog(context);
        _pd.setMessage("Cargando...");
        _pd.setCancelable(false);
    }

    /**
     * Objects other than ADMenuChild or ADMenuGroup leave the identifier empty and still send a
     * request for the key "".
     */
    public void push(Object obj, Bundle extras){
        String identificador = "";
        String titulo = "";
        String etiqueta = "";
        int tipo = 0;
        String url = "";
        if(obj instanceof ADMenuChild){
            ADMenuChild dato = (ADMenuChild) obj;
            identificador = dato.get_identificador();
            titulo = dato.get_titulo();
            etiqueta = dato.get_etiqueta();
            tipo = dato.get_tipo();
            url = dato.get_url();
        }else if (obj instanceof ADMenuGroup){
            ADMenuGroup dato = (ADMenuGroup) obj;
            identificador = dato.get_identificador();
            titulo = dato.get_titulo();
            etiqueta = dato.get_etiqueta();
            tipo = dato.get_tipo();
            url = dato.get_url();
        }
        // Skips the request when the top of the back stack already shows this identifier, so
        // tapping the current tab again does nothing.
        if (verificaFragment(identificador)) {
            _pd.show();
            ADManagerColeccion.obtenerColeccionConIdentificador(identificador,
                    titulo,
                    etiqueta,
                    tipo,
                    url,
                    this);
        }
    }

    private boolean verificaFragment(String cadena){
        boolean agregar = true;
        if (FRAGMENT_MANAGER.getBackStackEntryCount() > 0){
            // ponerFragmento names each back stack entry with the fragment's tag, so the entry
            // name finds the fragment. The cast requires that fragment to be an ADFragment.
            FragmentManager.BackStackEntry backEntry = FRAGMENT_MANAGER.getBackStackEntryAt(FRAGMENT_MANAGER.getBackStackEntryCount() -1);
            String nombreFragmento = backEntry.getName();
            ADFragment ultimoFragment = (ADFragment) FRAGMENT_MANAGER.findFragmentByTag(nombreFragmento);
            if(ultimoFragment.get_identificador().equals(cadena)){
                agregar = false;
            }
        }
        return agregar;
    }

    @Override
    public void regresaColeccion(ADColeccionNoticias coleccion) {
        // Fragments are tagged with the collection identifier, so a fragment already made for this
        // collection is reused rather than rebuilt.
        Fragment fragmento = FRAGMENT_MANAGER.findFragmentByTag(coleccion.get_identificador());
        if(fragmento == null){
            fragmento = new ADFragmentoColeccion(coleccion, this);
            // The front page is committed through a replace without a back stack entry, so it
            // stays as the first screen when every entry is popped.
            if(((ADFragment)fragmento).get_identificador().equals("portada")){
                FRAGMENT_MANAGER
                        .beginTransaction()
                        .replace(CONTENEDOR_FRAGMENTOS, fragmento, ((ADFragment) fragmento).get_identificador())
                        .commit();
                _pd.dismiss();
            }else{
                ponerFragmento(fragmento);
                _pd.dismiss();
            }

        }else {
            ponerFragmento(fragmento);
            _pd.dismiss();
        }
    }

    /**
     * The fragment's tag and its back stack entry name are both set to its identifier.
     * verificaFragment depends on the two matching.
     */
    private void ponerFragmento(Fragment fragmento){
        FRAGMENT_MANAGER
                .beginTransaction()
                .replace(CONTENEDOR_FRAGMENTOS, fragmento, ((ADFragment) fragmento).get_identificador())
                .addToBackStack(((ADFragment) fragmento).get_identificador())
                .commit();
    }

    @Override
    public void noticiaLista(ADNoticia noticia) {
        // A null article comes from a failed download and only closes the dialog.
        if (noticia != null) {
            Fragment fragmento = FRAGMENT_MANAGER.findFragmentByTag(noticia.get_id());
            if (fragmento == null) {
                fragmento = new ADFragmentoNoticiaDetalle(noticia);
                ((ADFragmentoNoticiaDetalle) fragmento).setListenerRegresaMedia(this);
            }
            ponerFragmento(fragmento);
        }
        _pd.dismiss();
    }

    @Override
    public void errorColecionVacia() {
        _pd.dismiss();
    }

    @Override
    public void noticiaError() {
        _pd.dismiss();
    }

    public ADNoticiaListener getNoticiaListener(){
        return this;
    }

    /**
     * Each call builds a new listener, which pops the top screen once sharing finishes.
     */
    public static OnFacebookShareListener obtenerListener(){
        return new OnFacebookShareListener() {
            @Override
            public void onFacebookShareComplete() {
                FRAGMENT_MANAGER.popBackStack();
            }
        };
    }

    @Override
    public void tocoMultimediaYoutube(ADMediaNoticia noticiaMedia, ADTipoMenuSuperior tipo) {
        // The video screen is built from the media id and placed on the back stack like any other
        // screen.
        if (noticiaMedia != null){
            ADFragmentVideoYoutube fragment = new ADFragmentVideoYoutube(noticiaMedia.get_id());
            fragment.setOnTipoMenuSuperior(tipo);
            ponerFragmento(fragment);
        }
    }
}
