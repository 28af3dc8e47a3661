/*
 * A marker event with no fields; only its type carries meaning.
 */
package com.pelbelia.common.event;

public class LoginSuccessEvent {
}
