package javax.tv.service.selection;

import javax.media.Player;

/**
 * A player that presents the media of a ServiceContext.
 */
public interface ServiceMediaHandler extends Player, ServiceContentHandler
{
}
