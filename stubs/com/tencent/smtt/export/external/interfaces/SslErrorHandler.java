// Stand-in for the browser engine's SSL error handler (a type in client callbacks only).
package com.tencent.smtt.export.external.interfaces;

public class SslErrorHandler {
}
