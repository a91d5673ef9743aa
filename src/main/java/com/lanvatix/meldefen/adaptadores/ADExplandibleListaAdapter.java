/*
 * Supplies the groups and children of the side menu's expandable list from a list of ADMenuGroup,
 * either passed to the constructor or rebuilt from a JSON array by actualiza. Entries whose
 * vigente() is false are still counted but drawn with their containers gone. The group with the
 * identifier "portada" uses a separate layout block. Each drawn valid group and child is tagged
 * with its model object for the click handlers. A group whose child list exists but is empty is
 * expanded while it is drawn.
 */
package com.lanvatix.meldefen.adaptadores;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvatix.meldefen.modelos.ADMenuGroup;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

import org.json.JSONArray;

import meldefen.android.pkg.R;

/**
 * Adaptador para los elementos del menu lateral, es importante porque administra
 * los elementos expandibles donde puede haber padres o hijos.
 * 
 */
public class ADExplandibleListaAdapter extends BaseExpandableListAdapter {

	private LinkedList<ADMenuGroup> _listaPadre = new LinkedList<ADMenuGroup>();

	/**
	 * Only stored and returned by its accessors; nothing else in this adapter reads it.
	 */
	private JSONArray _jsn;
	
	int _position = 0, _type = 1;

	/**
	 * Leaves the empty group list from the field initializer.
	 */
	public ADExplandibleListaAdapter() {
	}

	/**
	 * Inicializa el adaptador con la lista de grupos del menu
	 * 
	 * @param data Lista de grupos del menu
	 */
	public ADExplandibleListaAdapter(LinkedList<ADMenuGroup> data) {
		_listaPadre = data;
	}

	/**
	 * Reconstruye la lista de grupos a partir del arreglo Json
	 * 
	 * @param data Arreglo Json con los grupos del menu
	 */
	public void actualiza(JSONArray data) {
		// The array must be non-null. An empty array leaves the current groups untouched;
		// otherwise all groups are replaced, so three JSON objects give exactly three groups.
		if (data.length() > 0) {
			if(_listaPadre == null)
				_listaPadre = new LinkedList<ADMenuGroup>();			
			
			_listaPadre.clear();
			
			for(int i=0; i< data.length(); i++){
				_listaPadre.add(new ADMenuGroup(data.optJSONObject(i)));	
			}			
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the child index, not the child object; the object is read from the row's tag.
		return childPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.admenuchild_item, null);
		}
		LinearLayout contenedor = (LinearLayout) convertView.findViewById(R.id.contenedorDeChildView);
		// A child that is not valid still takes a row slot, but its content is set to GONE. Only
		// valid children get the white background, the font, the text and the tag.
		if (_listaPadre.get(groupPosition).getListaHijos().get(childPosition).vigente()) {
			contenedor.setVisibility(View.VISIBLE);
			convertView.setBackgroundResource(R.color.blanco);
			
			// The font is loaded from assets on every call for each valid child.
			Typeface fuenteGeorgia = Typeface.createFromAsset(parent.getContext().getAssets(), "fuentes/Georgia.ttf");
			TextView textV = (TextView) convertView.findViewById(R.id.hijosBlancos);
			textV.setTypeface(fuenteGeorgia,Typeface.NORMAL);
			textV.setText(_listaPadre.get(groupPosition).getListaHijos().get(childPosition).get_etiqueta());
			
			convertView.setTag(_listaPadre.get(groupPosition).getListaHijos().get(childPosition));
		} else {
			contenedor.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.admenugroup_item, null);
		}
		LinearLayout contenedor = (LinearLayout) convertView.findViewById(R.id.contenedorPrincipal);
		LinearLayout contenedorPortada = (LinearLayout) convertView.findViewById(R.id.contenedorPortada);
		if (_listaPadre.get(groupPosition).vigente()) {
			contenedor.setVisibility(View.VISIBLE);
			contenedorPortada.setVisibility(View.VISIBLE);
			TextView textV;			
			ImageView imagen;
			// The "portada" group uses its own text and icon views and hides the regular block;
			// every other group does the opposite, so one recycled view serves both styles.
			if (_listaPadre.get(groupPosition).get_identificador().equals("portada")) {	
				
				textV = (TextView) convertView.findViewById(R.id.letrasPortada);				
				imagen = (ImageView)convertView.findViewById(R.id.imagenItemsPortada);
				contenedor.setVisibility(View.GONE);
				contenedorPortada.setVisibility(View.VISIBLE);				

			} 
			else {
				textV = (TextView) convertView.findViewById(R.id.letras);
				imagen = (ImageView) convertView.findViewById(R.id.imagenItems);	
				contenedor.setVisibility(View.VISIBLE);
				contenedorPortada.setVisibility(View.GONE);		
			}
			textV.setText(_listaPadre.get(groupPosition).get_titulo());
			// A null or empty icon URL hides the icon view instead of loading it.
			if (_listaPadre.get(groupPosition).get_icono() != null && !_listaPadre.get(groupPosition).get_icono().equals("")) {

				ImageLoader.getInstance().displayImage(_listaPadre.get(groupPosition).get_icono(), imagen);
				imagen.setVisibility(View.VISIBLE);
				
			} else {
				imagen.setVisibility(View.GONE);
			}
			
			
			// Only a child list that exists and is empty triggers the expansion; a null list does
			// not. The cast requires that this adapter is used only by an ExpandableListView.
			if (_listaPadre.get(groupPosition).getListaHijos() != null && _listaPadre.get(groupPosition).getListaHijos().size() < 1) {
				((ExpandableListView) parent).expandGroup(groupPosition);
			}
			
			convertView.setTag(_listaPadre.get(groupPosition));
		} else {
			contenedor.setVisibility(View.GONE);
			contenedorPortada.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// The IDs are plain positions, so they are not stable across a call to actualiza.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}	
	
	@Override
	public int getChildrenCount(int groupPosition) {		
		// A null group list or a null child list yields 0 children.
		return _listaPadre != null && _listaPadre.get(groupPosition).getListaHijos() != null ? _listaPadre.get(groupPosition).getListaHijos().size() : 0;
	}

	@Override
	public int getGroupCount() {
		// Reads the list without a null check, so the groups passed to the constructor must be
		// non-null.
		return _listaPadre.size();
	}

	public JSONArray get_jsn() {
		return _jsn;
	}

	public void set_jsn(JSONArray _jsn) {
		this._jsn = _jsn;
	}


}
