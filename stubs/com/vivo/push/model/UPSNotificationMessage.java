/* Stand-in for vivo push's com.vivo.push.model.UPSNotificationMessage. */
package com.vivo.push.model;

public class UPSNotificationMessage {
}
