// Plain stand-in for Brigadier, written for this mod's calls; not their code.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads one argument value from the reader's cursor; it may consume spaces if its syntax allows. */
public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
