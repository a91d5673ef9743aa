package com.lanvatix.meldefen.utils;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import meldefen.android.pkg.R;

/**
 * ViewPager que internamente muestra indicadores del tipo RadioButton
 */
public class ADViewPager extends RelativeLayout implements
		OnPageChangeListener {

	/** Property que contiene el RadioGroup que muestra los indicadores visuales */
	private RadioGroup mRadioGroup;
	
	/** Property que contiene un ViewPager */
	private ViewPager mViewPager;
	
	/** Contexto utilizado */
	private Context mContext;
	
	/** Margen inferior que se le aplicará al LinearLayout que contiene los indicadores visuales */
	private static final int INDICATORS_MARGIN_BOTTOM = 10;
	
	/** Tamaño del RadioButton que indica cada imagen del ViewPager */
	private static final int RADIO_BUTTON_SIZE = 20;
	
	/** Listener que escuchará los eventos de cambios en el ViewPager */
	private OnPageChangeListener mPageChangeListener;
	
	/** LinearLayout que contiene los indicadores del ViewPager */
	private LinearLayout mIndicatorsLayout;
	
	public ADViewPager(Context pContext) {
		super(pContext);
		this.mContext = pContext;
		// Every constructor sets mContext before build(), because build() creates all child views
		// from it.
		build();
	}

	public ADViewPager(Context pContext, AttributeSet pAtributos) {
		super(pContext, pAtributos);
		this.mContext = pContext;
		build();
	}

	public ADViewPager(Context pContext, AttributeSet pAtributos, int pDefStyle) {
		super(pContext, pAtributos, pDefStyle);
		this.mContext = pContext;
		build();
	}

	/**
	 * Método para escuchar dispathers onPageScrollStateChanged, onPageScrolled, onPageSelected.  
	 * Estos métodos se invocarán primero en esta vista para luego llamar a los del listener suministrado
	 * @param pListener - Listener que recibirá los eventos del ViewPager
	 */
	public void setOnPageChangeListener( OnPageChangeListener pListener )
	{
		// Only one external listener is kept, and null is allowed. Events are forwarded to it
		// after this view handles them.
		this.mPageChangeListener = pListener;
	}
	
	/**
	 * Construir el RelativeLayout con un ViewPager y un RadioGroup
	 */
	private void build() {
		DisplayMetrics mDms = this.mContext.getResources().getDisplayMetrics();
		
		/* Crear contenedor para el ViewPager */
		LinearLayout mViewPagerFrame = new LinearLayout(this.mContext);
		mViewPagerFrame.setOrientation(LinearLayout.VERTICAL);
		mViewPagerFrame.setGravity(Gravity.CENTER);
		
		/* Crear un ViewPager */
		mViewPager = new ViewPager(this.mContext, null );
		
		 /* Agregar el ViewPager a mViewPagerFrame */
		 mViewPagerFrame.addView( mViewPager , ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
		 
		 /* Agregar el viewPagerFrame a la clase */
		 this.addView( mViewPagerFrame ,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		 
		/* Crear contenedor para los indicadores en formato RadioButton */
		 mIndicatorsLayout = new LinearLayout( this.mContext );
		 this.mIndicatorsLayout.setOrientation( LinearLayout.HORIZONTAL );
		 this.mIndicatorsLayout.setGravity( Gravity.CENTER_HORIZONTAL );
		 this.mIndicatorsLayout.setBackgroundResource(R.drawable.admultimedios_adviewpager_fondo_redondeado_semitransparente);
		 
		 /* Padding del mIndicatorsLayout */
		 int paddingLayout = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, mDms );
		 // Padding is 4dp on three sides and half that on the right. At density 2.0 that is 8, 8,
		 // 4 and 8 px.
		 this.mIndicatorsLayout.setPadding( paddingLayout, paddingLayout, paddingLayout/2, paddingLayout );
		 
		/* Configuración de los parametros del layout de los indicadores */
		 LayoutParams mIndicatorsParams = new LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT );
		 // The indicators are pinned bottom-centre and added after the pager frame, so
		 // RelativeLayout draws them on top of the pages.
		 mIndicatorsParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
		 mIndicatorsParams.addRule( RelativeLayout.CENTER_HORIZONTAL );
		 // Converts 10dp to pixels. At density 1.5 that is 15 px.
		 mIndicatorsParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, INDICATORS_MARGIN_BOTTOM, mDms );
		 
		 /* Crear RadioGroup */
		 this.mRadioGroup = new RadioGroup(this.mContext);
		 this.mRadioGroup.setOrientation( LinearLayout.HORIZONTAL);
		 this.mRadioGroup.setGravity(Gravity.CENTER_HORIZONTAL);
		 
		 /* Agregar el RadioGroup al contenedor de indicadores */
		 this.mIndicatorsLayout.addView(this.mRadioGroup,LinearLayout.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		 
		/* Agregar el contenedor de indicadores a la vista */
		 this.addView(this.mIndicatorsLayout, mIndicatorsParams);
		
		/* Escuchar los cambios de la paginación */
		this.mViewPager.setOnPageChangeListener(this);
		
		/* Establecer el layoutParams */
		this.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Construir en base al numero de páginas los indicadores
	 * @param pSize - Número de indicadores que se deben de crear
	 */
	private void buildIndicators( int pSize )
	{
		/* Si es menor a las dos el ViewPager debe ocultar el radio group */
		if( pSize <= 1 ) 
			this.mIndicatorsLayout.setVisibility(View.GONE);
		else
		{
			/* Si se han añadido previamente los indicadores al ViewPager, hay que removerlos */
			if(this.mRadioGroup.getChildCount() > 0)
				this.mRadioGroup.removeAllViews();
			
			/* Crear los indicadores nuevamente */
			if( pSize > 0 )
			{
				/* Mostrar mIndicatorsLayout solo si no está siendo mostrado en pantalla */
				if( !this.mIndicatorsLayout.isShown() )
					this.mIndicatorsLayout.setVisibility( View.VISIBLE );
				
				/* Crear los indicadores */
				RadioGroup.LayoutParams mIndicatorParams = new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.WRAP_CONTENT, 
						RadioGroup.LayoutParams.WRAP_CONTENT );
				// RADIO_BUTTON_SIZE and the 2-unit margins are raw pixels, not dp. They are not
				// scaled by density like the padding and bottom margin.
				mIndicatorParams.height = RADIO_BUTTON_SIZE;
				mIndicatorParams.width = RADIO_BUTTON_SIZE ;
				mIndicatorParams.setMargins( 2, 2, 2, 2 );
				
				/* Conteo hasta la cantidad de indicadores necesarios */
				for( int x=0; x<pSize; x++ )
				{
					RadioButton mButton = new RadioButton( this.mContext );
					// All indicators share this one LayoutParams instance.
					mButton.setLayoutParams( mIndicatorParams );
					mButton.setButtonDrawable(R.drawable.admultimedios_adviewpager_indicador);
					// Indicators cannot be tapped. They only reflect the pager's current page and
					// cannot change it.
					mButton.setClickable( false );
					/* Agregar el RadioButton al mRadioGroup */
					this.mRadioGroup.addView(mButton);
				}
				/* Establecer el indicador 0 al inicializar el ViewPager */
				checkIndicator( 0 );
			}
		}
	}
	
	/**
	 * Para seleccionar el indicador correspondiente a una página
	 * @param pPosition - El índice de la vista a mostrar
	 */
	public void checkIndicator( int pPosition )
	{
		if( this.mRadioGroup != null && this.mRadioGroup.getChildCount() > pPosition  )
		{
			// Clearing the group selection first leaves only the new indicator checked. A position
			// at or beyond the number of indicators is ignored.
			this.mRadioGroup.check(View.NO_ID);
			((RadioButton)this.mRadioGroup.getChildAt(pPosition)).setChecked(true);
		}
	}
	/**
	 * Para llamar a setCurrentItem del ViewPager
	 * @param pItem
	 */
	public void setCurrentItem( int pItem )
	{
		this.mViewPager.setCurrentItem( pItem );
	}
	/**
	 * Para llamar a setCurrentItem del ViewPager
	 * @param pItem
	 * @param pSmoothScroll
	 */
	public void setCurrentItem( int pItem , boolean pSmoothScroll )
	{
		this.mViewPager.setCurrentItem( pItem, pSmoothScroll );
	}
	public void setPagerAdapter( PagerAdapter pPagerAdapter ) {
		// The adapter must not be null. Indicators are built from its count at this moment, and
		// later changes to the count do not rebuild them.
		this.mViewPager.setAdapter( pPagerAdapter );
		/* Añadir el indicador para el paginador */
		buildIndicators( pPagerAdapter.getCount() );
	}
	public PagerAdapter getPagerAdapter() {
		return this.mViewPager.getAdapter();
	}
	public int getCurrentItemPosition() {
		return this.mViewPager.getCurrentItem();
	}
	@Override
	public void onPageScrollStateChanged(int pState) {
		if( mPageChangeListener != null )
			mPageChangeListener.onPageScrollStateChanged(pState);
	}
	@Override
	public void onPageScrolled(int pPosition, float pPositionOffset, int pPositionOffsetPixels) {
		if( mPageChangeListener != null )
			mPageChangeListener.onPageScrolled(pPosition, pPositionOffset, pPositionOffsetPixels);
	}
	@Override
	public void onPageSelected(int pPosition) {
		// The indicator is updated before the external listener is called, so the listener sees
		// the new selection.
		checkIndicator(pPosition);
		if( mPageChangeListener != null )
			mPageChangeListener.onPageSelected(pPosition);
	}
}
