package com.lanvatix.meldefen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanvatix.meldefen.comscore.ADComScoreTag;
import com.lanvatix.meldefen.fragmento.ADMenuLateralExpandibleFragment;
import com.lanvatix.meldefen.interfaces.ADNoticiaListener;
import com.lanvatix.meldefen.interfaces.ADSeleccionItemMenu;
import com.lanvatix.meldefen.menu.ADMenuCompartir;
import com.lanvatix.meldefen.menu.ADMenuSuperiorMultimedios;
import com.lanvatix.meldefen.modelos.ADManagerStack;
import com.lanvatix.meldefen.modelos.ADMenuChild;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import meldefen.android.pkg.ADLauncherActivity;
import meldefen.android.pkg.R;

/**
 * Contenedor genérico de todo el contenido de la aplicación
 * 
 */
public class ADMeldefenActivity extends FragmentActivity implements ADSeleccionItemMenu {

	/**
	 * Side menu fragment. It is added into the menu layout, not the main content.
	 */
	private Fragment fragment;	
	private ADManagerStack _mStack;	
	private boolean _indicador;	
	
	
private SlidingMenu _vistaLateral;
private View _vistaMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adtelediario);		
		
		ADComScoreTag.setContext(this);
		
		// Menu lateral
				_vistaLateral = new SlidingMenu(this);
				_vistaLateral.setMode(SlidingMenu.LEFT);
				// With margin touch mode the menu can be dragged open only from the screen edge,
				// so swipes inside the content still reach the lists and pagers.
				_vistaLateral.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
				_vistaLateral.attachToActivity(this, SlidingMenu.SLIDING_CONTENT );
				// The content stays visible by 2/5 of the screen width, so the menu covers the
				// other 3/5. For example, 1080 px gives an offset of 432 and a menu 648 px wide.
				_vistaLateral.setBehindOffset((int) getAnchoPantallaMargenDerecho());
				_vistaMenu = View.inflate(this, R.layout.adtelediario_menu_lateral, null);
				_vistaLateral.setMenu(_vistaMenu); 
				

				//ImageLoader
				DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		         .cacheInMemory(true)
		         .bitmapConfig(Bitmap.Config.RGB_565)
		         .showImageForEmptyUri(R.drawable.img_default)
		         .showImageOnLoading(R.drawable.img_default)
		         .showImageOnFail(R.drawable.img_default)
		         .cacheOnDisc(true)
		         .imageScaleType(ImageScaleType.EXACTLY)
		         .build();

		// These defaults apply to every displayImage call without its own options, including those
		// in the adapters. img_default shows while loading, on failure and for an empty URI.
		// RGB_565 uses 2 bytes per pixel and drops alpha. The weak memory cache lets the garbage
		// collector reclaim bitmaps.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		                      .defaultDisplayImageOptions(defaultOptions)
		                      .memoryCache(new WeakMemoryCache())
		                      .build();
		
		// Must run before any adapter calls ImageLoader.getInstance().displayImage.
		ImageLoader.getInstance().init(config);
		
		// When the activity is recreated, the fragment manager restores the menu fragment itself.
		if (savedInstanceState == null) {
			fragment =  new ADMenuLateralExpandibleFragment(this);
			
			// The container lives inside the side menu layout. The menu is set and attached before
			// this, so the transaction can find the container view.
			getSupportFragmentManager().beginTransaction()
			.add(_vistaMenu.findViewById(R.id.contenedorFragmento).getId(), fragment , "test").commit(); //fragmento en el layout lateral
		}
		
		
		//Botón principal para mostrar u ocultar el menu lateral
		findViewById(R.id.botonMenu).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								_vistaLateral.toggle();
							}
						});
		
		// Menu superior de multimedios para todos los fragmentos
		ADMenuSuperiorMultimedios.setVista((FrameLayout) findViewById(R.id.contenedorMenu), (RelativeLayout) findViewById(R.id.main));
		//Barra compartir
		ADMenuCompartir.iniciaMenu(findViewById(R.id.menu_compartir), getSupportFragmentManager(), findViewById(R.id.ContenedorDeTodo));
		

		// Every fragment pushed later replaces content inside ContenedorDeTodo.
		_mStack = new ADManagerStack(getSupportFragmentManager(), R.id.ContenedorDeTodo , this);
		
		final Bundle extras = getIntent().getExtras();
		
		
		// Only a fresh start pushes the cover. When the activity is recreated, the fragment
		// manager restores its own state.
		if (savedInstanceState == null) {
			
			if (extras != null) {
				// A missing "inicia" flag counts as false and sends the extras back through the
				// launcher.
				_indicador = extras.getBoolean("inicia", false);
				if (!_indicador) {
					// finish() does not leave this method, so the cover below is still pushed.
					reiniciaAplicacion(extras);
				}
			}		
			
				// extras may be null here when the intent carried none.
				_mStack.push(new ADMenuChild(0, "portada", "Portada", "Portada", "0", "0", "http://feed.example/portadas/portada"), extras);
		
		} else {
			Log.e("La aplicacion NO es nueva---->", " NO es nueva");
		}
	}

	
	/**
	 * Regresa el objeto Menu deslizable
	 * 
	 * @return Objeto con el menu lateral
	 */
	public SlidingMenu getSlideMenu() {
		return _vistaLateral;
	}
	
	
	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();
		ADComScoreTag.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		ADComScoreTag.onPause();
	}
	
	
	@Override
	public void onBackPressed() {


		// Back closes the open side menu before it leaves the screen.
		if (_vistaLateral.isMenuShowing()) {
			_vistaLateral.toggle();
		} else{
			
			super.onBackPressed();
		}
	 }
	
	/**
	 * Metodo usado por los menus adaptadores para comunicarse entre ellos y la Activity
	 *@param obj Objeto a procesar, además de mostrarse como el nuevo fragmento central
	 */
	@Override
	public void comunicacionEntreMenuLateralYActividad(Object obj) {
		
		// The menu is always closed first. A null object only closes the menu.
		if (_vistaLateral.isMenuShowing()) {
			_vistaLateral.toggle();
		}
		
		if (obj != null) {
			_mStack.push(obj, null);			
		}
	}

	@Override
	public void homeSelected() {
		// toggle() opens the menu if it is hidden. With a null name, POP_BACK_STACK_INCLUSIVE pops
		// every back stack entry and returns to the first screen.
		_vistaLateral.toggle();
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
	
	/**
	 * Obtiene el escuchador de evento de noticias
	 * 
	 * @return el Listener
	 */
	public ADNoticiaListener getNoticiaListener() {
		return _mStack.getNoticiaListener();
	}
	
	@Override
	public void onSaveInstanceState(Bundle out) {
	    super.onSaveInstanceState(out);
	   
	}
	
	
	/**
	 * Reinicia nuevamente la aplicación cuando existen extras
	 * 
	 * @param bundle
	 *            Datos globales de la aplicacion
	 */
	private void reiniciaAplicacion(Bundle bundle) {
		Intent i = new Intent(getApplicationContext(), ADLauncherActivity.class);
		// Extras are forwarded so the launcher gets the same data.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtras(bundle);
		startActivity(i);
		finish();
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		
		super.onNewIntent(intent);

	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
	}
	
	
	/**
	 * Esta funcion devuelve el ancho de la pantalla 2/5 del tamanio luego es utilizado en el menu lateral
	 * @return Ancho desde el margen de pantalla
	 */
	public float getAnchoPantallaMargenDerecho() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		// Integer division happens before the doubling: 1080 gives 216 * 2 = 432, and so does
		// 1081. A width of zero or less falls back to 100.
		return width > 0 ? (width / 5) * 2 : 100;
	}
}
