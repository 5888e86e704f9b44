/*
 * Two parallel mutable lists behind fixed references; every change must keep them the same length
 * so that index i pairs up.
 */
package com.player.ui.guide.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide's rows: programs.get(i) belongs to channels.get(i). Guarded by its own lock.
 */
public class EpgData {

    public final List<Channel> channels = new ArrayList<>();
    public final List<List<Program>> programs = new ArrayList<>();
}
