package biz.selvitia.app.features.chat.reactions;

import android.content.Context;

import biz.selvitia.app.data.xmpp.XmppManager;

import unnamed.cy1;
import unnamed.kl4;

/**
 * Builds a MessageReactionRepository from two providers. Every get() call creates a new repository
 * from fresh provider values. Nothing is cached here.
 */
public final class MessageReactionRepository_Factory implements cy1 {
  private final kl4 contextProvider;

  private final kl4 managerProvider;

  private MessageReactionRepository_Factory(kl4 contextProvider,
      kl4 managerProvider) {
    this.contextProvider = contextProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public MessageReactionRepository get() {
    // The casts depend on provider order: contextProvider supplies the Context and managerProvider
    // the XmppManager.
    return newInstance((Context) contextProvider.get(), (XmppManager) managerProvider.get());
  }

  public static MessageReactionRepository_Factory create(kl4 contextProvider,
      kl4 managerProvider) {
    return new MessageReactionRepository_Factory(contextProvider, managerProvider);
  }

  public static MessageReactionRepository newInstance(Context context, XmppManager manager) {
    return new MessageReactionRepository(context, manager);
  }
}
