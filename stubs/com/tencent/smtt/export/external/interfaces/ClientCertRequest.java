// Stand-in for the browser engine's client certificate request (a type in client callbacks only).
package com.tencent.smtt.export.external.interfaces;

public class ClientCertRequest {
}
