/*
 * Default methods let any implementer act as an event source. Its listeners are kept in
 * ListenerRegistry under the source itself, not in the implementing object. dispatch stamps the
 * event with this source, prepares it, and hands it to each registered listener in order until one
 * stops propagation. fire creates the SourceEvent, and onEvent and onEventListener wrap a callback
 * in a listener that filters by type. Child queries return empty unless overridden.
 */
package unnamed;

/**
 * instance can be the source of dispatched {@link SourceEvent}
 */
public interface EventSource {
   default UnitKind[] getChildren() { return new UnitKind[0]; }

   /**
    * By default the filter is ignored.
    */
   default UnitKind[] getChildren(Condition filter) {
      return getChildren();
   }

   /**
    * Compares by identity, not equals; a null child array yields false.
    */
   default boolean containsChild(UnitKind child, Condition filter) {
      UnitKind[] curr = getChildren(filter);
      if (curr == null) {
         return false;
      }

      for (UnitKind CHILD : curr) {
         if (CHILD == child){
            return true;
         }
      }
      return false;
   }

   @Deprecated
   default void attachChild(UnitKind kind, PropertyMap data) { Log.logger.warn("{} takes no child units: {} not attached", this, kind); }

   default void addListener(SourceEventListener listener) {
      ListenerRegistry.addListener(this, listener);
   }

   default void removeListener(SourceEventListener listener) {
      ListenerRegistry.removeListener(this, listener);
   }

   /**
    * The returned wrapper, not origin, is what was registered, so pass it to removeListener to
    * detach.
    */
   default SourceEventListener onEvent(EventType type, Runnable origin) {
      SourceEventListener lis = event -> {
         if (type == EventType.ANYTHING || event.getType() == type) {
            origin.run();
         }
      };
      addListener(lis);
      return lis;
   }

   /**
    * convenience method for adding a listener while filtering the type
    * With {@link EventType#ANYTHING} every event is passed on.
    */
   default SourceEventListener onEventListener(EventType type, SourceEventListener origin) {
      SourceEventListener lis = event -> {
         if (type == EventType.ANYTHING || event.getType() == type) {
            origin.handle(event);
         }
      };
      addListener(lis);
      return lis;
   }

   /**
    * Calls {@link ListenerRegistry#removeAllListeners(EventSource)} directly
    */
   default void removeAllListeners() {
      ListenerRegistry.removeAllListeners(this);
   }

   default void dispatch(SourceEvent event) {
      // The source is set before prepareDispatch, so preparation and all listeners see this object
      // as the source.
      event.setSource(this);
      event.prepareDispatch();
      for(SourceEventListener    l : ListenerRegistry.getListeners(this)) {
         l.handle(event);
         // later listeners only get the event while it keeps propagating
         if (!event.isPropagating()) {
            return;
         }
      }
   }

   default void fire(EventType event) {
      SourceEvent t = new SourceEvent (event, this);
      dispatch(t);
   }

   default void fire(EventType event, PropertyMap propertiesChange) {
      SourceEvent t;
      // A null property map creates the event without properties, as fire(EventType) does.
      if (propertiesChange == null) {
         t = new SourceEvent (event, this);
         dispatch(t);
         return;
      }
      t = new SourceEvent (event, this, propertiesChange);
      dispatch(t);
   }
}
