/*
 * Holds one channel group's id, name and current-selection flag; the name is empty and the flag
 * false until set.
 */
package tv.bririlio.model;

import com.google.gson.JsonArray;

public class Group {

    private int id;
    private String name = "";
    private boolean current = false;

    /**
     * Reads a server entry of the form [id, name].
     */
    public void parse(JsonArray array) {
        // Index 0 must be numeric and index 1 a string; a shorter array makes get throw.
        id = array.get(0).getAsInt();
        name = array.get(1).getAsString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}
