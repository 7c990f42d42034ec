/*
 * Subclasses Firebase's instance-id service without adding any behaviour.
 */
package ru.velralin.browser.pushnotifications;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class InstanceIdService extends FirebaseInstanceIdService {
}
