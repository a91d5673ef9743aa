package com.lanvatix.meldefen.menu;

/**
 * Top-bar styles. Only TipoDeportes has its own logo and background; the others use Meldefen's.
 */
public enum ADTipoMenuSuperior {
	TipoMultimedios,
	TipoMeldefen,
	TipoDeportes,
	TipoTelevision
}
