// The stand-in server's hook for command frameworks: it hands each typed command to the handler of its label.
package standin;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.bukkit.command.CommandSender;

public interface CommandHandler {

    boolean handles(String label);

    CompletableFuture<?> execute(CommandSender sender, String input);

    List<String> complete(CommandSender sender, String input);
}
