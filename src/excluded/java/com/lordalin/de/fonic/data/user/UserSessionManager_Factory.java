/*
 * Builds a new UserSessionManager on each get call, from the SharedPreferencesHelper that
 * helperProvider yields.
 */
package com.lordalin.de.fonic.data.user;

import a.b.c_2;

import com.lordalin.de.fonic.data.preferences.SharedPreferencesHelper;

import javax.a.a_2;

public final class UserSessionManager_Factory implements c_2<UserSessionManager> {
  private final a_2<SharedPreferencesHelper> helperProvider;

  public UserSessionManager_Factory(a_2<SharedPreferencesHelper> helperProvider) {
    this.helperProvider = helperProvider;
  }

  @Override
  public UserSessionManager get() {
    // helperProvider.get() runs anew on every call, so the helper is fetched when a manager is
    // made, not when the factory is built.
    return new UserSessionManager(helperProvider.get());
  }

  public static UserSessionManager_Factory create(a_2<SharedPreferencesHelper> helperProvider) {
    return new UserSessionManager_Factory(helperProvider);
  }
}
