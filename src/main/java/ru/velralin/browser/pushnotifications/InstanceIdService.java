package ru.velralin.browser.pushnotifications;

import d.b.b.m.o;

/**
 * This only exposes the base service under this app's package.
 */
public class InstanceIdService extends o {
}
