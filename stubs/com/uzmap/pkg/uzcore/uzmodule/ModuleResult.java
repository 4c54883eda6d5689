/*
 * Stand-in for the hybrid-app engine: the value a module's jsmethod_NAME_sync method returns to JavaScript at once.
 */
package com.uzmap.pkg.uzcore.uzmodule;

public class ModuleResult {

    private final Object value;

    public ModuleResult(boolean value) {
        this.value = value;
    }

    public ModuleResult(int value) {
        this.value = value;
    }

    public ModuleResult(String value) {
        this.value = value;
    }

    /** The value as JavaScript gets it. */
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
