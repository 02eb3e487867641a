/*
 * Every method body is empty, so any event a subclass does not override is dropped. EkwWebViewBase
 * calls onLoadStart both from loadURL and from links the page navigates to.
 */
package com.lanvifen.ekwplugins.jsbridge;

import android.view.ViewGroup;

/**
 * Page loading events of EkwWebViewBase; override the ones needed.
 */
public class EkwSimpleWebViewListener {
    public void onLoadStart(ViewGroup view, String url) {
    }

    public void onPageStarted(ViewGroup view, String url) {
    }

    public void onPageFinished(ViewGroup view, String url) {
    }

    public void onProgressChanged(ViewGroup view, int progress) {
    }

    public void onReceiveTitle(ViewGroup view, String title) {
    }

    public void onReceivedError(ViewGroup view, int errorCode, String description, String failingUrl) {
    }
}
