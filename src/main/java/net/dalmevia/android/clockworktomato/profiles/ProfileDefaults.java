package net.dalmevia.android.clockworktomato.profiles;

public final class ProfileDefaults {
  private ProfileDefaults() {}

  /** Name of the profile, and of its preferences file, when none was chosen. */
  public static final String DEFAULT_PROFILE_NAME = "default_profile";
}
