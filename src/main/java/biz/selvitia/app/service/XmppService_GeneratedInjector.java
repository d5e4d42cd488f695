package biz.selvitia.app.service;

/** Generated entry point for Hilt members injection (written by hand in that shape). */
public interface XmppService_GeneratedInjector {
  void injectXmppService(XmppService xmppService);
}
