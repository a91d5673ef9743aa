/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), which no registry serves.
 * A small working replacement with only the members the app calls: it takes the activity's content
 * into itself, keeps the menu view behind it in the window, and slides the content aside leaving
 * behindOffset pixels of it in sight.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

	public static final int LEFT = 0;
	public static final int SLIDING_CONTENT = 1;
	/** The menu opens on a drag that starts at the left edge of the content. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** The menu ignores gestures. */
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout _detras;
	private final FrameLayout _arriba;
	private final int _margen;
	private final int _slop;
	private int _modo = LEFT;
	private int _modoToque = TOUCHMODE_MARGIN;
	private int _offset;
	private boolean _abierto;
	private boolean _arrastre;
	private float _xInicio;

	public SlidingMenu(Context context) {
		super(context);
		_detras = new FrameLayout(context);
		_arriba = new FrameLayout(context);
		_detras.setVisibility(View.INVISIBLE);
		addView(_detras);
		addView(_arriba);
		_margen = (int) (48 * context.getResources().getDisplayMetrics().density);
		_slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMode(int modo) {
		_modo = modo;
	}

	public void setTouchModeAbove(int modo) {
		_modoToque = modo;
	}

	/** Moves the activity's content views into this view and puts this view in their place. */
	public void attachToActivity(Activity activity, int estilo) {
		ViewGroup contenido = (ViewGroup) activity.findViewById(android.R.id.content);
		while (contenido.getChildCount() > 0) {
			View vista = contenido.getChildAt(0);
			contenido.removeViewAt(0);
			_arriba.addView(vista);
		}
		contenido.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setBehindOffset(int offset) {
		_offset = offset;
		requestLayout();
	}

	public void setMenu(View menu) {
		_detras.removeAllViews();
		_detras.addView(menu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void toggle() {
		_abierto = !_abierto;
		_detras.setVisibility(_abierto ? View.VISIBLE : View.INVISIBLE);
		requestLayout();
	}

	public boolean isMenuShowing() {
		return _abierto;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int ancho = MeasureSpec.getSize(widthMeasureSpec);
		int alto = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(ancho, alto);
		int altoExacto = MeasureSpec.makeMeasureSpec(alto, MeasureSpec.EXACTLY);
		_detras.measure(MeasureSpec.makeMeasureSpec(anchoMenu(ancho), MeasureSpec.EXACTLY), altoExacto);
		_arriba.measure(MeasureSpec.makeMeasureSpec(ancho, MeasureSpec.EXACTLY), altoExacto);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int ancho = r - l;
		_detras.layout(0, 0, anchoMenu(ancho), b - t);
		int x = _abierto ? anchoMenu(ancho) : 0;
		_arriba.layout(x, 0, x + ancho, b - t);
	}

	private int anchoMenu(int ancho) {
		return Math.max(ancho - _offset, 0);
	}

	private boolean empiezaArrastre(MotionEvent ev) {
		_xInicio = ev.getX();
		_arrastre = _modo == LEFT && _modoToque == TOUCHMODE_MARGIN && !_abierto && ev.getX() <= _margen;
		return _arrastre;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				empiezaArrastre(ev);
				return false;
			case MotionEvent.ACTION_MOVE:
				return _arrastre && ev.getX() - _xInicio > _slop;
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				return empiezaArrastre(ev);
			case MotionEvent.ACTION_UP:
				if (_arrastre && _modoToque == TOUCHMODE_MARGIN && ev.getX() - _xInicio > _slop) {
					toggle();
				}
				_arrastre = false;
				return true;
			case MotionEvent.ACTION_CANCEL:
				_arrastre = false;
				return true;
			default:
				return _arrastre;
		}
	}
}
