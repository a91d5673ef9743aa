/*
 * Holds one image or video attached to an article. It is read from a JSON object and passed
 * between screens as a Parcelable that packs its three fields into a string array.
 */
package com.lanvatix.meldefen.modelos;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Clase para almacenar las imagenes o videos de cada noticia.
 */
public class ADMediaNoticia implements Parcelable{
    private String _id;
    private int _tipo;
    private String _thumbnail;

    public ADMediaNoticia(JSONObject jsn) {
        set_id(jsn.optString("id", ""));
        set_tipo(jsn.optInt("tipo", 0));
        set_thumbnail(jsn.optString("urlMedia", ""));
    }

    /**
     * Reads only "url" as the thumbnail, so _id stays null and _tipo stays 0.
     */
    public ADMediaNoticia(JSONObject jsn, boolean bandera){
        set_thumbnail(jsn.optString("url", ""));
    }

    public String get_id() {
        return _id;
    }

    private void set_id(String id) {
        this._id = id;
    }

    public int get_tipo() {
        return _tipo;
    }

    private void set_tipo(int tipo) {
        this._tipo = tipo;
    }

    public String get_thumbnail() {
        return _thumbnail;
    }

    private void set_thumbnail(String thumbnail) {
        this._thumbnail = thumbnail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type is written as text so that all three fields fit in one String array. The read
        // side must use the same order and length.
        dest.writeStringArray(new String[]{
                get_id(),
                String.valueOf(get_tipo()),
                get_thumbnail()});
    }

    public static final Creator<ADMediaNoticia> CREATOR = new Creator<ADMediaNoticia>() {
        @Override
        public ADMediaNoticia createFromParcel(Parcel source) {
            return new ADMediaNoticia(source);
        }

        @Override
        public ADMediaNoticia[] newArray(int size) {
            return new ADMediaNoticia[size];
        }
    };

    private ADMediaNoticia(Parcel in){
        // Requires three entries in the order they were written. datos[1] must be a decimal
        // integer or parseInt throws NumberFormatException.
        String[] datos = new String[3];
        in.readStringArray(datos);
        set_id(datos[0]);
        set_tipo(Integer.parseInt(datos[1]));
        set_thumbnail(datos[2]);
    }
}
