// Stand-in for the browser engine's HTTP auth handler (a type in client callbacks only).
package com.tencent.smtt.export.external.interfaces;

public class HttpAuthHandler {
}
