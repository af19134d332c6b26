/*
 * A checked exception type that adds no fields or methods.
 */
package fenvaro.music.tool.radio.service;

public final class MusicServiceException extends Exception {
}
