/*
 * Stand-in for the PNM engine (not the engine itself): the engine's shared
 * constants interface; CSS implements it and uses none of it.
 */
package pnm.config.misc;

/**
 * Constants of the engine.
 */
public interface Constants {
}
