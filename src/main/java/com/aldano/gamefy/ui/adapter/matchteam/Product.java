package com.aldano.gamefy.ui.adapter.matchteam;

import java.io.Serializable;

/**
 * One row of the match info table, as JsonUtils.parseProducts reads it.
 */
public class Product implements Serializable {
}
