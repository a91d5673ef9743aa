/*
 * Builds the detail screen for one ADNoticia. onCreateView inflates the layout and fills in the
 * title, summary, body, credit and date, hiding any field that is null. It also sorts the news
 * media into image, video and audio lists, which drive a RadioGroup of tabs. Checking a tab lazily
 * builds the matching pager adapter, caches it and hands it to the shared ADViewPager, and it also
 * sets the requested screen orientation. onConfigurationChanged switches between a portrait layout
 * with menus, text and tabs and a landscape layout that shows only the media. The news object is
 * saved to and restored from a Bundle under the key "noticia".
 */
package com.lanvatix.meldefen.fragmento;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvatix.meldefen.ADMeldefenActivity;
import com.lanvatix.meldefen.adaptadores.ADViewAudioPagerAdapter;
import com.lanvatix.meldefen.adaptadores.ADViewImagenesPagerAdapter;
import com.lanvatix.meldefen.adaptadores.ADViewVideoPagerAdapter;
import com.lanvatix.meldefen.interfaces.ADTocoMultimedia;
import com.lanvatix.meldefen.menu.ADMenuCompartir;
import com.lanvatix.meldefen.menu.ADMenuSuperiorMultimedios;
import com.lanvatix.meldefen.modelos.ADMediaNoticia;
import com.lanvatix.meldefen.modelos.ADNoticia;
import com.lanvatix.meldefen.utils.ADViewPager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.LinkedList;

import meldefen.android.pkg.R;

/**
 * Acts as its own tab listener and as the click listener that the video adapter calls back into.
 */
public class ADFragmentoNoticiaDetalle extends ADFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener
{
	/**
	 * Set by the one-argument constructor or by restaurarEstado; onCreateView dereferences it
	 * without a check, so one of the two must have run first.
	 */
	private ADNoticia											_noticia;

	/**
	 * Each adapter is created the first time its tab is checked and then reused, so switching tabs
	 * does not rebuild its pages.
	 */
	private ADViewAudioPagerAdapter								_adapterAudio;
	private ADViewVideoPagerAdapter								_adapterVideo;
	private ADViewImagenesPagerAdapter							_adapterImagenes;
	/**
	 * These lists are created only when the news has a media list; otherwise they stay null.
	 */
	private LinkedList<ADMediaNoticia>							_audio;
	private LinkedList<ADMediaNoticia>							_video;
	private LinkedList<ADMediaNoticia>							_imagenes;
	private ADViewPager											_viewpager;
	private FrameLayout											_contenedorMutimedia;
	private ScrollView											_contenedorRaiz;
	/**
	 * Layout params the multimedia container had when inflated; portrait puts them back after
	 * landscape has replaced them.
	 */
	protected ViewGroup.LayoutParams							_params;

	private TextView											_txtContenido;

	private RadioGroup											_gruposRadios;
	private RadioButton											_radioButtonAudio;
	private RadioButton											_radioButtonVideo;
	private RadioButton											_radioButtonImagenes;
	/**
	 * Set true only when images exist together with audio or video; in that case the tab group is
	 * shown again on return to portrait.
	 */
	protected boolean											_mostrarRadiosMultimedia;
	/**
	 * Receives taps on video items through onClick; it may stay null, and then those taps are
	 * ignored.
	 */
	private ADTocoMultimedia									_listener;

	private LinearLayout										_contenedorInfo;

	public void setListenerRegresaMedia(final ADTocoMultimedia listener)
	{
		_listener = listener;
	}

	public ADFragmentoNoticiaDetalle()
	{
		
	}

	/**
	 * ADFragment receives the news id and menu type; the inherited _tipoMenu is what the menu
	 * calls in this class pass along.
	 */
	public ADFragmentoNoticiaDetalle(final ADNoticia noticia)
	{
		super(noticia.get_id(), noticia.get_tipomenu());
		_noticia = noticia;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,final Bundle savedInstanceState)
	{
		View contenedornoticia = 	inflater.inflate(R.layout.admultimedios_noticia_detalle,null);
		_contenedorRaiz 		= 	(ScrollView)contenedornoticia.findViewById(R.id.notacompleta_vista);
		_mostrarRadiosMultimedia = 	false;
		_contenedorMutimedia 	= 	(FrameLayout)	contenedornoticia.findViewById(R.id.noticiacompleta_vg);
		TextView tituloNoticias = 	(TextView) 		contenedornoticia.findViewById(R.id.noticiacompleta_titulo);
		_viewpager 				= 	(ADViewPager)	contenedornoticia.findViewById(R.id.imagenNoticia);
		// Captured right after inflation, before any orientation change, so the original container
		// size can be restored later.
		_params 				= 	_contenedorMutimedia.getLayoutParams();
		
		_txtContenido 			= 	(TextView) 		contenedornoticia.findViewById(R.id.contenidoNoticia);
		// Tapping the body text, like tapping the info block below, shows the share menu for this
		// menu type again.
		_txtContenido.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				ADMenuCompartir.mostrar(_tipoMenu);
			}
		});
		
		
		TextView creditosNoticia = 	(TextView)		contenedornoticia.findViewById(R.id.noticiacompleta_credit);
		TextView horaNoticia 	= 	(TextView) 		contenedornoticia.findViewById(R.id.noticiacompleta_hora);
		TextView resumenNoticia = 	(TextView) 		contenedornoticia.findViewById(R.id.noticiacompleta_caption);
		_gruposRadios 			= 	(RadioGroup) 	contenedornoticia.findViewById(R.id.fotogaleria_tabs_bt);
		_radioButtonAudio 		= 	(RadioButton) 	contenedornoticia.findViewById(R.id.radioButonAudioViewPager);
		_radioButtonVideo 		= 	(RadioButton) 	contenedornoticia.findViewById(R.id.radioButonVideoViewPager);
		_radioButtonImagenes 	= 	(RadioButton) 	contenedornoticia.findViewById(R.id.radioButonImagenesViewPager);
		// The listener is registered before the media loop, so the setChecked calls below already
		// fire onCheckedChanged and build adapters.
		_gruposRadios.setOnCheckedChangeListener(this);
		_contenedorInfo 		= 	(LinearLayout) 	contenedornoticia.findViewById(R.id.detalle_noticia);
		_contenedorInfo.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				ADMenuCompartir.mostrar(_tipoMenu);				
			}
		});

		if (_noticia.get_title() != null)
		{
			tituloNoticias.setText(_noticia.get_title());
		}
		else
		{
			tituloNoticias.setVisibility(View.GONE);
		}

		if (_noticia.get_media() != null) // Maneja los Botones de la galería
		{
			LinkedList<ADMediaNoticia> listaMedia = _noticia.get_media();
			_imagenes = new LinkedList<ADMediaNoticia>();
			_video = new LinkedList<ADMediaNoticia>();
			_audio = new LinkedList<ADMediaNoticia>();
			// Items with an empty thumbnail are dropped. Type 0 goes to images, 1 and 2 to video,
			// 3 to audio, and any other value is ignored.
			for (int i = 0; i < listaMedia.size(); i++)
			{
				switch (listaMedia.get(i).get_tipo())
				{
				case 0:
					if (!listaMedia.get(i).get_thumbnail().equals(""))
					{
						_imagenes.add(listaMedia.get(i));
					}
					break;
				case 1:
				case 2:
					if (!listaMedia.get(i).get_thumbnail().equals(""))
					{
						_video.add(listaMedia.get(i));
					}
					break;
				case 3:
					if (!listaMedia.get(i).get_thumbnail().equals(""))
					{
						_audio.add(listaMedia.get(i));
					}
					break;
				default:
					break;
				}
			}

			// A RadioGroup keeps only one button checked, so checking audio and then video leaves
			// video checked when both exist, and images win over both. Example: one image and one
			// audio item checks audio (building the audio adapter), then checks images, shows the
			// group and builds the image adapter.
			if (_audio.size() == 0)
			{
				_radioButtonAudio.setVisibility(View.GONE);
			}
			else
			{
				_radioButtonAudio.setChecked(true);
				_radioButtonAudio.setCursorVisible(true);
			}

			if (_video.size() == 0)
			{
				_radioButtonVideo.setVisibility(View.GONE);
			}
			else
			{
				_radioButtonVideo.setChecked(true);
				_radioButtonVideo.setCursorVisible(true);
			}

			if (_imagenes.size() == 0)
			{
				_radioButtonImagenes.setVisibility(View.GONE);
				
			}
			else
			{
				if (_video.size() > 0 || _audio.size() > 0)
				{
					_radioButtonAudio.setChecked(false);
					_radioButtonVideo.setChecked(false);
					_radioButtonImagenes.setChecked(true);
					_radioButtonImagenes.setCursorVisible(true);
					_mostrarRadiosMultimedia = true;
				}
				else
				{
					// With only images there is nothing to choose between, so the group is hidden;
					// checking the button still builds the image adapter.
					_gruposRadios.setVisibility(View.GONE);
					_mostrarRadiosMultimedia = false;
					_radioButtonImagenes.setChecked(true);
				}
			}
		}

		// Each text view is hidden when its value is null instead of being shown empty.
		if (_noticia.get_resumen() != null)
		{
			resumenNoticia.setText(_noticia.get_resumen());
		}
		else
		{
			resumenNoticia.setVisibility(View.GONE);
		}

		if (_noticia.get_contenido() != null)
		{
			_txtContenido.setText(_noticia.get_contenido());
		}
		else
		{
			_txtContenido.setVisibility(View.GONE);
		}

		if (_noticia.get_credito() != null)
		{
			creditosNoticia.setText(_noticia.get_credito());
		}
		else
		{
			creditosNoticia.setVisibility(View.GONE);
		}

		if (_noticia.get_pubdate() != null)
		{
			horaNoticia.setText(_noticia.get_pubdate());
		}
		else
		{
			horaNoticia.setVisibility(View.GONE);
		}

		return contenedornoticia;
	}
	
	@Override
	public void onResume() {
		// On every resume the top and share menus are shown again, and the share menu is pointed
		// at this news and its body view, so sharing acts on the visible news.
		super.onResume();
		
		ADMenuSuperiorMultimedios.mostrar(_tipoMenu, null);
		ADMenuCompartir.mostrar(_tipoMenu);
		ADMenuCompartir.setCajaTexto(_txtContenido);
		ADMenuCompartir.setNoticia(_noticia);
	}

	/**
	 * Each branch reuses the cached adapter if there is one; otherwise it builds one only when its
	 * list is non-empty. Audio fixes the orientation with SCREEN_ORIENTATION_NOSENSOR, while video
	 * and images let the sensor rotate the screen, which leads to onConfigurationChanged.
	 */
	@Override
	public void onCheckedChanged( RadioGroup group, int checkedId)
	{
		if (checkedId == R.id.radioButonAudioViewPager)
		{
			if (_adapterAudio == null)
			{
				if (_audio.size() > 0)
				{
					_adapterAudio = new ADViewAudioPagerAdapter(_audio);
					_viewpager.setPagerAdapter(_adapterAudio);
				}
			}
			else
			{
				_viewpager.setPagerAdapter(_adapterAudio);
			}
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}
		else if (checkedId == R.id.radioButonVideoViewPager)
		{
			if (_adapterVideo == null)
			{
				if (_video.size() > 0)
				{
					_adapterVideo = new ADViewVideoPagerAdapter(_video, _viewpager);
					// Video pages report taps back to this fragment's onClick.
					_adapterVideo.setListener(this);
					_viewpager.setPagerAdapter(_adapterVideo);
				}
			}
			else
			{
				_viewpager.setPagerAdapter(_adapterVideo);
			}
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		else if (checkedId == R.id.radioButonImagenesViewPager)
		{
			if (_adapterImagenes == null)
			{
				if (_imagenes.size() > 0)
				{
					_adapterImagenes = new ADViewImagenesPagerAdapter(_imagenes);
					_viewpager.setPagerAdapter(_adapterImagenes);
				}
			}
			else
			{
				_viewpager.setPagerAdapter(_adapterImagenes);
			}
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	


	/**
	 * Stores the news under "noticia"; restaurarEstado reads the same key, so the two must change
	 * together.
	 */
	protected void guardarEstado(Bundle datos)
	{
		super.guardarEstado(datos);
		datos.putParcelable("noticia", _noticia);
	}

	protected void restaurarEstado(Bundle datos)
	{
		super.restaurarEstado(datos);
		_noticia = datos.getParcelable("noticia");
	}

	protected void configuracionFragmento()
	{
		super.configuracionFragmento();

		// Turns on sensor rotation when images or video exist; the null checks cover a news
		// without media, where the lists were never created.
		if ( (_imagenes != null && _imagenes.size() > 0) || (_video != null && _video.size() > 0) )
		{
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Portrait shows the menus again, sets the tabs by _mostrarRadiosMultimedia, shows the
		// info and body views and restores the saved container params. It then gives the scroll
		// root a 50 dp bottom margin, converted to pixels with TypedValue (100 px at density 2.0).
		if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT)
		{
			ADMenuSuperiorMultimedios.mostrar(_tipoMenu,null);
			ADMenuCompartir.mostrar(_tipoMenu);
			
			if(_mostrarRadiosMultimedia)
			{
				_gruposRadios.setVisibility(View.VISIBLE);
			}
			else
			{
				_gruposRadios.setVisibility(View.GONE);
			}
			_contenedorInfo.setVisibility(View.VISIBLE);
			_txtContenido.setVisibility(View.VISIBLE);
			_contenedorMutimedia.setLayoutParams(_params);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)_contenedorRaiz.getLayoutParams();
			params.setMargins(0, 0, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, _contenedorMutimedia.getContext().getResources().getDisplayMetrics()));
			
			// el menú lateral se abre deslizando desde el margen
			 ((ADMeldefenActivity) getActivity()).getSlideMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			
			
		}
		else if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
			// Landscape gives the screen to the media: menus, tabs, info and body are hidden, the
			// container fills the width and the bottom margin drops to 0.
			ADMenuSuperiorMultimedios.ocultar();	
			ADMenuCompartir.ocultar();
			_gruposRadios.setVisibility(View.GONE);
			_contenedorInfo.setVisibility(View.GONE);
			_txtContenido.setVisibility(View.GONE);
			_contenedorMutimedia.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)_contenedorRaiz.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			
			// The host must be an ADMeldefenActivity, since the sliding menu is reached through
			// that cast; an open menu is closed before gestures are turned off.
			if(((ADMeldefenActivity) getActivity()).getSlideMenu().isMenuShowing())
			{
				((ADMeldefenActivity) getActivity()).getSlideMenu().toggle();
			}
			
			// el menú lateral no responde a gestos
			 ((ADMeldefenActivity) getActivity()).getSlideMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Views from the video adapter carry their ADMediaNoticia as the tag; untagged views are
		// ignored.
		if(_listener!=null && v.getTag()!=null)
		{
			_listener.tocoMultimediaYoutube((ADMediaNoticia)v.getTag(),_tipoMenu);
		}
	}
	

}
