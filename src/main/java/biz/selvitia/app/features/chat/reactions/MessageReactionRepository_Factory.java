/*
 * Builds MessageReactionRepository instances for dependency injection from two providers, one for
 * an Android Context and one for an XmppManager. create stores the providers, and get asks both
 * for a value, casts it, and passes the pair to newInstance.
 */
package biz.selvitia.app.features.chat.reactions;

import android.content.Context;

import biz.selvitia.app.data.xmpp.XmppManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class MessageReactionRepository_Factory implements Factory {
  private final Provider contextProvider;

  private final Provider managerProvider;

  private MessageReactionRepository_Factory(Provider contextProvider,
      Provider managerProvider) {
    this.contextProvider = contextProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public MessageReactionRepository get() {
    // Both providers are queried on every call, so each get builds a new repository.
    return newInstance((Context) contextProvider.get(), (XmppManager) managerProvider.get());
  }

  public static MessageReactionRepository_Factory create(Provider contextProvider,
      Provider managerProvider) {
    return new MessageReactionRepository_Factory(contextProvider, managerProvider);
  }

  public static MessageReactionRepository newInstance(Context context, XmppManager manager) {
    return new MessageReactionRepository(context, manager);
  }
}
