/*
 * Empty class: it declares no fields, constructors or methods at all.
 */
package com.taldatec.video.player.pro.recommend;

public class NotifycationHelper {
}
