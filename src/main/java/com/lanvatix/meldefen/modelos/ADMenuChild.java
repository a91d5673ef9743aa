/*
 * Describes one menu entry: title, tag, identifier, type, url, position in its list and an
 * optional validity window. It is built either from a JSON object, whose raw form is kept for
 * verJson, or from a fixed list of strings. vigente compares the current time with the window so
 * that callers can tell whether the entry applies now. The Parcel round trip carries only
 * identifier, title, tag, url and position.
 */
package com.lanvatix.meldefen.modelos;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public class ADMenuChild implements Parcelable {
    private String _titulo;
    private int _tipo;
    private String _etiqueta;
    private String _identificador;
    private String _url;
    private int _pos;
    private Date _inicioVigencia;
    private Date _finVigencia;
    private SimpleDateFormat _df;
    private JSONObject _jsonraw;


    public ADMenuChild(JSONObject jsn, int pos) {
        _jsonraw = jsn;
        set_titulo(jsn.optString("titulo", ""));
        set_tipo(jsn.optInt("tipo", 0));
        set_etiqueta(jsn.optString("etiqueta", ""));
        set_identificador(jsn.optString("identificador", ""));
        set_url(jsn.optString("url", ""));
        set_pos(pos);
        // Dates are read as "yyyy-MM-dd HH:mm" in the device's default time zone. A missing or
        // malformed date leaves that bound null, which means no limit on that side.
        _df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            _inicioVigencia = _df.parse(jsn.optString("fechaInicio", ""));
        }catch (ParseException e){}

        try {
            _finVigencia = _df.parse(jsn.optString("fechaFin", ""));
        }catch (ParseException e){}
    }

    /**
     * Reads the strings only when there are exactly six, in the order identifier, title, tag,
     * type, url, and index 4 is not read. strings[3] must be an integer. With any other count all
     * fields keep their defaults of null and zero.
     */
    public ADMenuChild(int pos, String ... strings){
        if (strings.length == 6){
            set_identificador(strings[0]);
            set_titulo(strings[1]);
            set_etiqueta(strings[2]);
            set_tipo(Integer.parseInt(strings[3]));
            set_url(strings[5]);
            set_pos(pos);
        }
    }

    /**
     * Returns an empty string for entries built from strings or a parcel, since only the JSON
     * constructor stores the raw object.
     */
    public  String verJson(){
        return _jsonraw != null? _jsonraw.toString(): "";
    }

    /**
     * Builds readable text listing the main fields, one per line.
     */
    public String descripcion(){
        String info = "";
        info += " \n/ ----------------------------- ADChild ------------------------------ /";
        info += " \n/ _identificador:"+_identificador;
        info += " \n/ _titulo:"+_titulo;
        info += " \n/ _etiqueta:"+_etiqueta;
        info += " \n/ _tipo:"+String.valueOf(_tipo);
        info += " \n/ _url:"+_url;

        return info;
    }

    public String get_titulo() {
        return _titulo;
    }

    private void set_titulo(String titulo) {
        this._titulo = titulo;
    }

    public int get_tipo() {
        return _tipo;
    }

    private void set_tipo(int tipo) {
        this._tipo = tipo;
    }

    public String get_etiqueta() {
        return _etiqueta;
    }

    private void set_etiqueta(String etiqueta) {
        this._etiqueta = etiqueta;
    }

    public String get_identificador() {
        return _identificador;
    }

    private void set_identificador(String identificador) {
        this._identificador = identificador;
    }

    public String get_url() {
        return _url;
    }

    private void set_url(String url) {
        this._url = url;
    }

    private void set_pos(int pos) {
        this._pos = pos;
    }

    public int get_pos() {
        return _pos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(get_identificador());
        dest.writeString(get_titulo());
        dest.writeString(get_etiqueta());
        dest.writeString(get_url());
        dest.writeInt(get_pos());
    }

    public static final Creator<ADMenuChild> CREATOR = new Creator<ADMenuChild>() {
        @Override
        public ADMenuChild createFromParcel(Parcel source) {
            return new ADMenuChild(source);
        }

        @Override
        public ADMenuChild[] newArray(int size) {
            return new ADMenuChild[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes. Type, dates and raw JSON are not in the parcel, so
     * tipo comes back as 0 and both bounds as null.
     */
    private ADMenuChild(Parcel in){
        set_identificador(in.readString());
        set_titulo(in.readString());
        set_etiqueta(in.readString());
        set_url(in.readString());
        set_pos(in.readInt());
    }

    public boolean vigente(){
        boolean valor = true;

        Calendar c = Calendar.getInstance();
        Date actual = c.getTime();

        // With no bounds the entry is always valid.
        if (_inicioVigencia == null && _finVigencia == null){
            valor = true;
        }else if(_inicioVigencia == null){
            Calendar hoy = new GregorianCalendar();
            hoy.setTime(actual);
            Calendar fin = new GregorianCalendar();
            fin.setTime(_finVigencia);
            // With only an end, the entry is valid up to and including the end instant.
            if (hoy.after(fin)){
                valor =false;
            }
        } else if (_finVigencia == null){
            Calendar hoy = new GregorianCalendar();
            hoy.setTime(actual);
            Calendar ini = new GregorianCalendar();
            ini.setTime(_inicioVigencia);
            // With only a start, the entry is valid only strictly after it, so at the start
            // instant itself it is not valid.
            if (!hoy.after(ini)){
                valor =false;
            }
        }else{
            Calendar hoy = new GregorianCalendar();
            hoy.setTime(actual);
            Calendar ini = new GregorianCalendar();
            ini.setTime(_inicioVigencia);
            Calendar fin = new GregorianCalendar();
            fin.setTime(_finVigencia);
            // With both bounds, each is exclusive. For a start of 10:00 and an end of 12:00, the
            // entry is valid at 11:00 but not at 10:00 or at 12:00.
            if (!(hoy.after(ini) && hoy.before(fin))){
                valor =false;
            }
        }

        return valor;
    }
}
