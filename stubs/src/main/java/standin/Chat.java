// The stand-in server's chat output: a message is rendered with GlobalTranslator in its receiver's language
// and printed as plain text after its receiver; each clickable part is numbered [n] so the console can click it.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.TranslatableComponent;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.translation.GlobalTranslator;

public final class Chat {
    private Chat() {
    }

    public static synchronized List<ClickEvent> print(String receiver, Locale locale, Component message) {
        List<ClickEvent> clickEvents = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        append(GlobalTranslator.render(message, locale), null, text, clickEvents);
        System.out.println("[" + receiver + "] " + text.toString().replace("\n", "\n[" + receiver + "] "));
        return clickEvents;
    }

    public static synchronized void log(String line) {
        System.out.println(line);
    }

    private static void append(Component component, ClickEvent inherited, StringBuilder text, List<ClickEvent> clickEvents) {
        ClickEvent clickEvent = component.clickEvent();
        if (clickEvent != null && !clickEvent.equals(inherited)) {
            clickEvents.add(clickEvent);
            text.append('[').append(clickEvents.size()).append(']');
            inherited = clickEvent;
        }
        // Only text and translatable parts add text, and a translatable left unrendered shows its
        // fallback or key; colours, hover text and other component kinds are dropped, though their
        // children still print.
        if (component instanceof TextComponent textComponent) {
            text.append(textComponent.content());
        } else if (component instanceof TranslatableComponent translatable) {
            text.append(translatable.fallback() != null ? translatable.fallback() : translatable.key());
        }
        for (Component child : component.children()) {
            append(child, inherited, text, clickEvents);
        }
    }
}
