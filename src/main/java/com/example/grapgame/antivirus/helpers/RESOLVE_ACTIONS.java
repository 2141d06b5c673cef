package com.example.grapgame.antivirus.helpers;

/**
 * How the results screen resolves a finding.
 */
public enum RESOLVE_ACTIONS {
  SETTINGS_DEBUG, SETTINGS_UNKNOWN_SOURCE, APP_UNINSTALL, FILE_DELETE
}
