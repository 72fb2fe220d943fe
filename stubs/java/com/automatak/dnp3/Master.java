package com.automatak.dnp3;

import java.util.List;
import java.util.concurrent.CompletableFuture;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. A scan delivers its answer to the handler before it returns. */
public interface Master {
    void enable();

    void disable();

    void scan(List<Header> headers);

    void scan(Header header);

    CompletableFuture<CommandTaskResult> directOperate(CommandHeaders headers);

    CompletableFuture<CommandTaskResult> selectAndOperate(CommandHeaders headers);

    CompletableFuture<CommandTaskResult> selectAndOperateCROB(ControlRelayOutputBlock crob, int index);
}
