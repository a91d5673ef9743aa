package com.lanvatix.meldefen.utils;

import android.os.AsyncTask;

public class ADTimerPublicidad extends AsyncTask<Void, Void, Void>{


    private ADTimerListener listener;
    /**
     * Default wait of 5000 ms, or 5 seconds. The second constructor overrides it in milliseconds.
     */
    private int tiempoSleep=5000;


    /**
     * Este es un timer que se utiliza para recargar las Vistas publicitarias.
     * Espera 5 segundos y luego avisa al listener
     * @param pListener - Listener que se avisará al completarse el tiempo
     */
    public ADTimerPublicidad(ADTimerListener pListener){
        this.listener=pListener;
    }
    /**
     * Este es un timer que se utiliza para recargar las Vistas publicitarias.
     * Espera el tiempo indicado y luego avisa al listener
     * @param pListener - Listener que se avisará al completarse el tiempo
     * @param pTiempo - Tiempo de espera en milisegundos
     */
    public ADTimerPublicidad(ADTimerListener pListener,int pTiempo){
        tiempoSleep=pTiempo;
        this.listener=pListener;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the UI thread only after the full wait ends without cancellation.
        listener.onTimeComplete();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Thread.sleep(tiempoSleep);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Marking the task cancelled makes AsyncTask skip onPostExecute, so an interrupted
            // timer never notifies the listener.
            cancel(true);
        }

        return null;
    }


    public interface ADTimerListener{
        void onTimeComplete();

    }

}
