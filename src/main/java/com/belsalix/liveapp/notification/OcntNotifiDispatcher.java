/*
 * Adds nothing to NotifyDispatcher and registers and dispatches in the same way.
 */
package com.belsalix.liveapp.notification;

public class OcntNotifiDispatcher<T, K> extends NotifyDispatcher<T, K> {
}
