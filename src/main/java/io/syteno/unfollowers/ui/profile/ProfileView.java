/*
 * Profile screen contract: show a stored account, and go to the launcher or to login after an
 * account is removed.
 */
package io.syteno.unfollowers.ui.profile;

import io.syteno.unfollowers.data.local.User;
import io.syteno.unfollowers.ui.base.MessageView;

public interface ProfileView extends MessageView {

  void showUser(User user);

  void openLauncher();

  void openLogin();
}
