/*
 * Acts as a splash screen that, when the device is online, loads the front-page news collection
 * and asks a kill-switch service whether this build must be updated, then starts the main news
 * activity. Two flags gate the hand-off. The collection callback sets one. The advertising chain
 * sets the other, either at once when an ad loaded within the last two hours or after up to two
 * timed full-screen ads. lanzarActividad runs after each and starts the main activity only when
 * both are set, whichever finishes first. A required update shows a dialog that opens the store
 * instead, and having no connection shows a dialog whose only button closes the activity.
 */
package meldefen.android.pkg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvatix.meldefen.ADMeldefenActivity;
import com.lanvatix.meldefen.comscore.ADComScoreTag;
import com.lanvatix.meldefen.google_analytics.ADGoogleTracker;
import com.lanvatix.meldefen.interfaces.ADRegresaColeccion;
import com.lanvatix.meldefen.modelos.ADColeccionNoticias;
import com.lanvatix.meldefen.modelos.ADManagerColeccion;
import com.lanvatix.meldefen.utils.ADDownloadThread;
import com.lanvatix.meldefen.utils.ADKillSwitchThread;
import com.lanvatix.meldefen.utils.ADTimerPublicidad;
import com.lanvatix.meldefen.utils.StatusRed;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONException;
import org.json.JSONObject;

public class ADLauncherActivity extends Activity {
	/**
	 * Minimum gap between ad sessions, in milliseconds: 7,200,000 ms is two hours.
	 */
	private final int TIEMPO_CADUCIDAD = 7200000;
	private static final String PREFERENCES = "multimediosPreferences";
	private static final String TIEMPO_PUBLICIDAD = "tiempoPublicidad";
	private static final String CODIGO_LOGO = "YOUR_LOGO_AD_UNIT_ID";
	private static final String CODIGO_LAUNCHER = "YOUR_LAUNCHER_AD_UNIT_ID";
	/**
	 * Time of the last loaded ad, read from preferences in mostrarPublicidad. It is 0 when nothing
	 * was ever stored, so the gap exceeds the limit and ads are shown.
	 */
	private long _tiempoPublicidad = 0;
	private String _urlKillSwitch = "http://servicios.example/push/killswitch/killSwitch.php";
	/**
	 * Set by either collection callback, success or empty; lanzarActividad checks it together with
	 * _listoPublicidad.
	 */
	private boolean _listoColeccion = false;
	private boolean _listoPublicidad = false;
	private AdView _adViewLogo;
	private AdView _adViewLauncher;
	/**
	 * Extras of the launching intent, kept to forward to the main activity; stays null when the
	 * intent had none.
	 */
	private Bundle _extras;
	private ImageView _imgLauncher;
	private RelativeLayout _mainFrame;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adlauncher_layout);
		_mainFrame = (RelativeLayout) findViewById(R.id.vgRoot);
		_imgLauncher = (ImageView) findViewById(R.id.imagenLauncher);
		Bundle extras = getIntent().getExtras();
		ADGoogleTracker.inicializa(this);
		if(extras != null) {
			_extras = extras;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		ADGoogleTracker.start(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		ADGoogleTracker.stop(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// When online, both tasks start here and each ends in lanzarActividad. When offline,
		// nothing is fetched and the user can only close the activity.
		if (StatusRed.enlinea(this)) {
            // onResume already runs on the UI thread, so runOnUiThread runs the fetch immediately
            // rather than posting it.
            runOnUiThread(new Runnable() {
                public void run() {
                	obtenerColeccion();
                }
            });
            verificaBloqueo();
            ADComScoreTag.onResume();
        } else {
            showDialog();
        }
	}
	
	@Override
	public void onPause() {
		super.onPause();
	    ADComScoreTag.onPause();
	}
	
	/**
     * Chequea si el killSwitch esta habilitado y si la version es la misma, obliga a actualizar si no lo es.
     */

    private void verificaBloqueo() {
        ADKillSwitchThread bloqueo = new ADKillSwitchThread(new ADDownloadThread.OnADDownloadThreadFinished() {
            @Override
            public void onADDownloadThreadFinished(String res) {
                // An empty or unparsable response, a status other than 1, or a server version not
                // newer than the installed one all lead to mostrarPublicidad, so startup
                // continues.
                if (res == null || res.equals("")) {
                	mostrarPublicidad();
                	return;
                }

                JSONObject json = null;
                try {
                    json = new JSONObject(res);
                } catch (JSONException e) {
                    json = null;
                }
                if (json == null) {
                	mostrarPublicidad();
                	return;
                }
                int status;
                String versionApp = "0.0";
                String versionInt = "0.0";
                String msg;
                String url;
                String paquete;
                int nNumeros;

                // A missing status counts as 0 and is treated like any value other than 1.
                status = json.optInt("status", 0);
                if (status == 1) {
                    versionInt = json.optString("version", "0.0");
                    try {
                        // If the package lookup fails, the installed version stays 0.0, so any
                        // server version above that forces the update.
                        versionApp = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    // Parte por parte, así 1.10 es más nueva que 1.9; una parte que falta cuenta como 0.
                    String[] partesApp = versionApp.split("\\.");
                    String[] partesInt = versionInt.split("\\.");

                    // Parts are compared up to the longer of the two lists, with missing parts
                    // read as 0, and the loop stops at the first part that differs. Example:
                    // server 2.0.1 against app 2.0 gives 0, then 0, then 1 - 0 = 1.
                    nNumeros = partesInt.length >= partesApp.length ? partesInt.length : partesApp.length;
                    int diferencia = 0;
                    for (int i = 0; i < nNumeros && diferencia == 0; i++) {
                        diferencia = parteVersion(partesInt, i) - parteVersion(partesApp, i);
                    }

                    msg = json.optString("msg");
                    url = json.optString("url");
                    // The store package name is taken as the text after id= in the URL, for the
                    // market link below.
                    paquete = url.substring(url.indexOf("id=") + 3);

                    // Only a strictly newer server version shows the dialog. mostrarPublicidad is
                    // then not called, so _listoPublicidad stays false and the main activity is
                    // never launched.
                    if (diferencia > 0) {
                        AlertDialog dlg = new AlertDialog.Builder(ADLauncherActivity.this).create();
                        dlg.setTitle("Lo sentimos");
                        dlg.setMessage(msg);
                        dlg.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Tries the market link first and falls back to the plain URL when
                                // no activity handles it. Either way, this activity then finishes.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + paquete)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                }
                                finish();
                            }
                        });

                        dlg.show();
                    }else{
                    	mostrarPublicidad();
                    }
                } else {
                	mostrarPublicidad();
                }
            }
        }, _urlKillSwitch, "2");

        bloqueo.execute();
    }

    /**
     * Número de la parte i de una versión: sus dígitos iniciales, o 0 si falta o no empieza con un dígito.
     */

    private int parteVersion(String[] partes, int i) {
        // Keeps the leading digits by deleting from the first non-digit onward. For example, 3beta
        // gives 3, while rc1 gives an empty string and so 0, as does an index past the end of the
        // list.
        String digitos = i < partes.length ? partes[i].replaceFirst("\\D.*", "") : "";
        return digitos.equals("") ? 0 : Integer.parseInt(digitos);
    }
	
	/**
	 * Obtiene la coleccion de noticias del servidor.
	 */
	
	private void obtenerColeccion() {
		// Both the success and the empty callback mark the collection as ready; the fetched
		// collection itself is not used here.
		ADManagerColeccion.obtenerColeccionConIdentificador("portada", "Portada", "Portada", 0, "http://feed.example/portadas/portada", new ADRegresaColeccion() {
			
			@Override
			public void regresaColeccion(ADColeccionNoticias coleccion) {
				_listoColeccion = true;
				lanzarActividad();
			}
			
			@Override
			public void errorColecionVacia() {
				_listoColeccion = true;
				lanzarActividad();
			}
		});
	}
	
	/**
	 * Muestra mensaje de error cuando no hay conexión.
	 */
	
	 private void showDialog(){
	        AlertDialog dlg = new AlertDialog.Builder(this).create();
	        dlg.setTitle("Lo sentimos");
	        // Rechecks the network so the message tells a lost connection apart from having none
	        // at all. The only button closes the activity.
	        if(StatusRed.enlinea(this)){
	        	dlg.setMessage("Se perdió la conexión y no pudimos descargar las noticias. ¿Deseas reintentar?");
	        }else{
	        	dlg.setMessage("La aplicacion necesita conexión a internet para funcionar adecuadamente, verifica tu conexión o reintenta.");
	        }
	        
	        dlg.setButton(AlertDialog.BUTTON_NEGATIVE, "Cerrar", new DialogInterface.OnClickListener() {
	
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                ADLauncherActivity.this.finish();
	
	            }
	        });
	       
	        dlg.show();
	    }

	 /**
	  * Valida si mostrar o no la publicidad
	  */
	 
	 private void mostrarPublicidad(){
		 // Compares now with the stored time of the last loaded ad. Example: an ad loaded 30
		 // minutes ago gives 1,800,000 ms, under the limit, so ads are skipped and the ad flag is
		 // set at once.
		 _tiempoPublicidad = getSharedPreferences(PREFERENCES, MODE_PRIVATE).getLong(TIEMPO_PUBLICIDAD, 0);
		 
		 if (System.currentTimeMillis() - _tiempoPublicidad > TIEMPO_CADUCIDAD) {
			 _adViewLogo = new AdView(this);
			 _adViewLogo.setAdUnitId(CODIGO_LOGO);
			 _adViewLogo.setAdSize(new AdSize(320, 460));
			 // On load, the time is saved, the ad is centred over the frame and a timer leads to
			 // the second ad. On failure, the second ad is tried straight away without saving the
			 // time.
			 _adViewLogo.setAdListener(new AdListener() {
				
				@Override
				public void onAdLoaded() {
					actualizarTiempoPublicidad();
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
					_adViewLogo.setLayoutParams(params);
					_mainFrame.addView(_adViewLogo);
					ADTimerPublicidad timer = new ADTimerPublicidad(new ADTimerPublicidad.ADTimerListener() {
						
						@Override
						public void onTimeComplete() {
							mostrarPublicidadLauncher();
						}
					});
					timer.execute();
				}
				
				@Override
				public void onAdFailedToLoad(int errorCode) {
					Log.e("Fallo la publicidad----->", String.valueOf(errorCode));
					mostrarPublicidadLauncher();
				}
			});
			 _adViewLogo.loadAd(new AdRequest.Builder().build());
		}else{
			_listoPublicidad = true;
			lanzarActividad();
		}
	 }
	 
	 /**
	  * Second ad of the chain. A successful load saves the time, removes the splash image and the
	  * first ad, and shows this ad until its timer ends. A failed load sets the ad flag
	  * immediately. Both paths then call lanzarActividad.
	  */
	 private void mostrarPublicidadLauncher(){
		 _adViewLauncher = new AdView(this);
		 _adViewLauncher.setAdUnitId(CODIGO_LAUNCHER);
		 _adViewLauncher.setAdSize(new AdSize(320, 460));
		 _adViewLauncher.setAdListener(new AdListener() {
			
			@Override
			public void onAdLoaded() {
				actualizarTiempoPublicidad();
				_mainFrame.removeView(_imgLauncher);
				_mainFrame.removeView(_adViewLogo);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				_adViewLauncher.setLayoutParams(params);
				_mainFrame.addView(_adViewLauncher);
				ADTimerPublicidad timer = new ADTimerPublicidad(new ADTimerPublicidad.ADTimerListener() {
					
					@Override
					public void onTimeComplete() {
						_listoPublicidad = true;
						lanzarActividad();
					}
				});
				timer.execute();
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				_listoPublicidad = true;
				lanzarActividad();
			}
		});
		_adViewLauncher.loadAd(new AdRequest.Builder().build());
	 }
	 
	 /**
		 * Lanza el main.
		 */
		
		private void lanzarActividad(){
			// Called from both chains; only the call made after both flags are set passes this
			// check and starts the main activity.
			if(_listoColeccion && _listoPublicidad){
				Intent i = new Intent(getApplicationContext(), ADMeldefenActivity.class);
	            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

	            // The forwarded extras gain inicia = true; with no launching extras, the intent
	            // carries none. finish removes this splash from the back stack.
	            if(_extras != null){
	            	_extras.putBoolean("inicia", true);
	            	i.putExtras(_extras);
	            }
	            
	            startActivity(i);
				finish();
			}
		}
		
		/**
		 * Asigna el tiempo actual cuando se obtiene un response de la publicidad.
		 */
		
		private void actualizarTiempoPublicidad(){
			// commit writes synchronously, so the saved time is in place before the next
			// mostrarPublicidad check reads it.
			SharedPreferences sp = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(TIEMPO_PUBLICIDAD, System.currentTimeMillis());
	    	editor.commit();
		}
}
