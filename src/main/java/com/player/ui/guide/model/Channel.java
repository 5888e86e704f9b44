/*
 * A mutable channel row whose equality rests on id alone.
 */
package com.player.ui.guide.model;

import java.util.Objects;

/**
 * A channel row of the programme guide. Two channels are equal when their ids are.
 */
public class Channel {

    public String id;
    public String name;

    /**
     * equals and hashCode both use only id, so two channels with null ids are equal and hash to 0,
     * and name never counts.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Channel && Objects.equals(id, ((Channel) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
