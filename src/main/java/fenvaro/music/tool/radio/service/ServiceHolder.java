/*
 * Package-private class with no fields or methods; it holds nothing.
 */
package fenvaro.music.tool.radio.service;

class ServiceHolder {

}
