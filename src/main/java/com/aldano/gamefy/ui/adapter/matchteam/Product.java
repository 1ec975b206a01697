package com.aldano.gamefy.ui.adapter.matchteam;

import com.aldano.gamefy.server.entry.DataAll;

/**
 * One row of the match info table, as JsonUtils.parseProducts reads it.
 */
public class Product extends DataAll {
}
