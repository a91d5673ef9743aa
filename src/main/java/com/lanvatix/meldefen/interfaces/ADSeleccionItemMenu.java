/*
 * Callback contract that passes a selected object, or a home selection, to a listener.
 */
package com.lanvatix.meldefen.interfaces;

public interface ADSeleccionItemMenu {
	public void comunicacionEntreMenuLateralYActividad(Object objeto);

	public void homeSelected();
}
