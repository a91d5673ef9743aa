/*
 * A static, single-instance share menu under the top bar. iniciaMenu must run first: it stores the
 * context, fragment manager and container, and it wires the five buttons to one listener that
 * dispatches by view id. setNoticia must also run before any share button is pressed, because
 * Facebook, email and the Twitter popup all read _noticia. Each share refills the shared _data.
 * Twitter sharing goes from the popup through enviarTwitter, then either straight to posting or
 * through login first. The post runs on a worker thread and reports back through mHandler as a
 * toast.
 */
package com.lanvatix.meldefen.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvatix.meldefen.facebook.ADFacebookFragment;
import com.lanvatix.meldefen.modelos.ADNoticia;
import com.lanvatix.meldefen.twitter.TwitterApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import meldefen.android.pkg.R;

import twitter4j.StatusUpdate;

public class ADMenuCompartir {

	/**
	 * Taken from the menu view in iniciaMenu. The toasts, the Twitter popup and TwitterApp all use
	 * it.
	 */
	private static Context _context;
	
	private static ImageView _btnMenos;
	private static ImageView _btnMas;
	private static ImageView _btnTwitter;
	private static ImageView _btnFacebook;
	private static ImageView _btnCorreo;
	
	private static View _vistaMenu;
	/**
	 * One listener serves all five buttons, and onClick picks the action by the clicked view's id.
	 */
	private static View.OnClickListener _listener;
	private static View _contFragment;
	
	/**
	 * Created lazily and reused. Every share overwrites it through setSource, so getData returns
	 * whatever the last share loaded.
	 */
	private static ADCompartirDatos _data;
	private static TwitterApp _twitter;
	private static ADNoticia _noticia;//Se obtendran los datos necesarios de aqui
	
	/**
	 * The article text view that the minus and plus buttons resize. It may be null, and every use
	 * checks for that.
	 */
	private static TextView _txtContenido;
	private static FragmentManager _fm;
	
	static final String twitter_consumer_key = "YOUR_TWITTER_CONSUMER_KEY";
	static final String twitter_secret_key = "YOUR_TWITTER_CONSUMER_SECRET";
	
	/**
	 * Set to true when a stored token exists or when login completes. publicarTwitter posts only
	 * while it is true, and nothing here sets it back to false.
	 */
	private static boolean postToTwitter = false;
	/**
	 * The font size stays within 10 to 20 and starts at 13. TXT_TAM is static, so the size last
	 * chosen carries over to every later setCajaTexto call.
	 */
	private static int TXT_MIN = 10;
	private static int TXT_MAX = 20;
	private static int TXT_TAM = 13;
	
	/**
	 * After a successful login it allows posting and at once publishes the _data that
	 * enviarTwitter loaded before calling authorize, so the tweet is not lost to the login step.
	 */
	private static final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
		@Override
		public void onComplete(String value) {
			postToTwitter = true;
			Toast.makeText(_context, "Conectado a Twitter", Toast.LENGTH_LONG).show();
			publicarTwitter();	
		}
		@Override
		public void onError(String value) {
			Toast.makeText(_context, "Twitter conexi\u00f3n fallida", Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * Gets the worker thread's result: what 0 means success and any other value means failure. The
	 * toast is shown from the handler's thread rather than the worker.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e("Esto regresa twitter", msg.toString());
			String text = (msg.what == 0) ? "Compartido correctamente" : "No se pudo compartir";
			Toast.makeText(_context, text, Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * The vista layout must contain all five button ids, or findViewById returns null and
	 * setOnClickListener throws. The id of contFragment later serves as the Facebook fragment's
	 * container.
	 */
	public static void iniciaMenu(View vista,FragmentManager fm, View contFragment){
		_context = vista.getContext();
		_fm = fm;
		_contFragment = contFragment;
		_vistaMenu = vista;
	
		
		_listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.btnFacebook:
						ADMenuCompartir.enviarFacebook(v.getContext());
						break;	
	
					case R.id.btnTwitter:
						ADMenuCompartir.crearPopUpTwitter();
						break;
					
					case R.id.btnCorreo:
						ADMenuCompartir.enviarCorreo(v.getContext());
						break;
						
					case R.id.btnMenos:
						ADMenuCompartir.menTexto();
						break;
						
					case R.id.btnMas:
						ADMenuCompartir.masTexto();
						break;
				}
			}
		};
		
		_btnMenos = (ImageView) vista.findViewById(R.id.btnMenos);
		_btnMenos.setOnClickListener(_listener);
		
		_btnMas	= (ImageView) vista.findViewById(R.id.btnMas);
		_btnMas.setOnClickListener(_listener);
		
		_btnTwitter = (ImageView) vista.findViewById(R.id.btnTwitter);
		_btnTwitter.setOnClickListener(_listener);
		
		_btnFacebook = (ImageView) vista.findViewById(R.id.btnFacebook);
		_btnFacebook.setOnClickListener(_listener);
		
		_btnCorreo = (ImageView) vista.findViewById(R.id.btnCorreo);
		_btnCorreo.setOnClickListener(_listener);
	}
	
	
	/**
	 * The tipo argument is ignored here; the method only makes the menu visible.
	 */
	public static void mostrar(ADTipoMenuSuperior tipo){
		_vistaMenu.setVisibility(View.VISIBLE);
	}
	
	public static void ocultar(){
		_vistaMenu.setVisibility(View.GONE);
	}
	
	/**
	 * Applies the current TXT_TAM at once, so a newly set text view matches the size chosen last.
	 */
	public static void setCajaTexto(TextView txt){
		_txtContenido = txt;
		if (_txtContenido != null) {
			_txtContenido.setTextSize(TXT_TAM);
		}
	}
		
	/**
	 * Shrinks the text by one, but not below TXT_MIN. For example, at 10 the candidate 9 is
	 * rejected and the size stays at 10.
	 */
	private static void menTexto() {
		if (_txtContenido != null) {
			int nTam = TXT_TAM-1;
			if (nTam >= TXT_MIN) {
				TXT_TAM = nTam;
				_txtContenido.setTextSize(TXT_TAM);
			}
		}
	}
	
	/**
	 * Grows the text by one, but not above TXT_MAX. For example, at 20 the candidate 21 fails the
	 * check and nothing changes.
	 */
	private static void masTexto(){
		if(_txtContenido != null ){
			int nTam = TXT_TAM+1;
			if(nTam <= TXT_MAX){
				TXT_TAM = nTam;
				_txtContenido.setTextSize(TXT_TAM);
			}
		}
	}
	
	public static void setNoticia(ADNoticia noticia){
		_noticia = noticia;
	}
	
	/**
	 * The values reach setSource in the order title, summary, URL, image. A new TwitterApp is
	 * built on each call. With a stored token the post goes out now; otherwise authorize starts
	 * login and mTwLoginDialogListener posts afterwards.
	 */
	private static void enviarTwitter(Context context,String...valores){
		
		if (_data == null) {
			_data = new ADCompartirDatos();	
		}
		
		_data.setSource(valores);
		
		_twitter = new TwitterApp(_context, twitter_consumer_key, twitter_secret_key);
		_twitter.setListener(mTwLoginDialogListener);
		
		if (_twitter.hasAccessToken()) {
			postToTwitter = true;
			publicarTwitter();
		}else {
			_twitter.authorize();
		}
	}
	
	private static void publicarTwitter(){
		if (postToTwitter) {
			postToTwitter();
		}
	}
	
	/**
	 * The work runs on a new thread because both the image load and updateStatus block. The tweet
	 * text is the title, a space, then the share URL.
	 */
	private static void postToTwitter() {
		new Thread() {
			@Override
			public void run() {
				String info = _data.titulo() + " " + _data.urlCompartir();
				StatusUpdate status =  new StatusUpdate(info);
				
				Bitmap bitmap = ImageLoader.getInstance().loadImageSync(_data.urlImagen());
				// sin imagen (p. ej. noticia sin thumbnail) se publica solo el texto
				if(bitmap != null){
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value 0 has no effect on the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 0 , bos);
					byte[] bitmapdata = bos.toByteArray();
					ByteArrayInputStream bs = new ByteArrayInputStream(bitmapdata);
					status.setMedia(_data.titulo(),bs);
				}
				// res starts at 1, so any exception leaves the failure code. It becomes 0 only
				// after updateStatus returns normally.
				int res = 1;
				try {
					_twitter.updateStatus(status);
					res = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.sendMessage(mHandler.obtainMessage(res));
	
			}
		}.start();
	}
	
	/**
	 * Refreshes _data from the current news item before the fragment is added, so getData holds
	 * this item while the fragment is shown. If _fm is null, _data is still updated but no
	 * fragment appears.
	 */
	private static void enviarFacebook(Context context){
		if(_data == null){
			_data = new ADCompartirDatos();
		}
		
		_data.setSource(_noticia);
		
		if(_fm != null){
			Fragment face = new ADFacebookFragment();
			FragmentTransaction transaction = _fm.beginTransaction();
			// The fragment is added over the container rather than replacing it, and the
			// back-stack entry lets Back remove it.
			transaction.add(_contFragment.getId(), face, "facebook");
			transaction.addToBackStack("facebook");
			transaction.commit();
		}	
	}
	
	 public static ADCompartirDatos getData() {
		return _data;
	 }
		
	
	/**
	 * The context must be an Activity, or the cast at startActivity throws ClassCastException.
	 */
	private static void enviarCorreo(Context context){
		
		if(_data == null){
			_data = new ADCompartirDatos();
		}
		_data.setSource(_noticia);
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/html");
	
		// The subject is the prefix followed by the title, for example "Multimedios - " plus the
		// headline.
		intent.putExtra(Intent.EXTRA_SUBJECT, _data.prefijo()+_data.titulo());
		intent.putExtra(Intent.EXTRA_TITLE, _data.titulo());
		// The HTML body is a fixed greeting, then the bold title, the summary and the share URL,
		// separated by line breaks.
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("Espero que esta informaci\u00f3n sea de tu inter\u00e9s. <br><br>"+"<b>"+_data.titulo()+"</b>"+"<br>"+"<br>"+_data.resumen()+"<br>"+"<br>"+_data.urlCompartir()));
		
		((Activity)context).startActivity(Intent.createChooser(intent, "Compartir..."));
	}
	
	/**
	 * Needs _noticia to be set, or the title lookup throws. The prefilled text is editable, and
	 * whatever the user leaves there is sent as the tweet's title. The summary, URL and thumbnail
	 * always come from _noticia.
	 */
	public static void crearPopUpTwitter(){
		
	    final Dialog dialog = new Dialog(_context);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.ad_pop_up_twitter);
	    dialog.show();
	    
	    TextView cancelar = (TextView) dialog.findViewById(R.id.textCancelar);
	    TextView aceptar = (TextView) dialog.findViewById(R.id.textAceptar);
	    final EditText textContenido = (EditText) dialog.findViewById(R.id.textContenido);
	    
	    ImageView imgDetalleNota = (ImageView) dialog.findViewById(R.id.imgNoticia);
	    
	    textContenido.setText("Multimedios - " + _noticia.get_title());
	    
	    textContenido.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Posting to the view delays the keyboard request until the focused view can take
				// it. It runs on any focus change, including losing focus.
				textContenido.post(new Runnable() {
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(textContenido, InputMethodManager.SHOW_IMPLICIT);
					}
				});				
			}
	    });
	    textContenido.requestFocus();
	    
	    if(_noticia.get_thumbnail() != null){
	    	ImageLoader.getInstance().displayImage(_noticia.get_thumbnail().get_thumbnail(), imgDetalleNota);
	    }
	    
	    aceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null thumbnail is passed as an empty string, which matches what the news-item
				// overload of setSource stores.
				enviarTwitter(v.getContext(),textContenido.getText().toString(),_noticia.get_resumen(),_noticia.get_urlCompartir(),(_noticia.get_thumbnail() != null)?_noticia.get_thumbnail().get_thumbnail(): "");
				dialog.dismiss();
			}
		});
	    
	    cancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
}
