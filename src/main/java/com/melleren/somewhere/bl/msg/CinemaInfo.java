/*
 * Cinema list entry adding nothing to BaseInfo; the list decoders fill only its id and name.
 */
package com.melleren.somewhere.bl.msg;

public class CinemaInfo extends BaseInfo {
}
