#!/usr/bin/env bash
# Stand-in for the restaurant's RabbitMQ: Debian's rabbitmq-server, installed and started here, with the app's user.
# Idempotent: installs the package if missing, starts the node if it is not running, waits for it, adds the user.
set -euo pipefail
if ! command -v rabbitmq-server >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq rabbitmq-server >/dev/null
fi
if ! rabbitmqctl -q status >/dev/null 2>&1; then
  rabbitmq-server -detached
fi
for _ in $(seq 60); do rabbitmqctl -q ping >/dev/null 2>&1 && break; sleep 2; done
rabbitmqctl -q await_startup --timeout 120
# MainActivity's ConnectionFactory: user Restaurante, its password, default virtual host "/".
if ! rabbitmqctl -q list_users | grep -q '^Restaurante\b'; then
  rabbitmqctl -q add_user Restaurante RABBITMQ_PASSWORD
fi
rabbitmqctl -q set_permissions -p / Restaurante '.*' '.*' '.*'
