/*
 * Enumerates the two animation styles a caller can choose between.
 */
package ni.game.rocketstars;

public enum AnimStyle {
	ALLER_RETOUR,
	ALLER_RETOUR_AU_DEBUT
}
