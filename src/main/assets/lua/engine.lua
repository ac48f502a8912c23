-- Engine script that LuaNative runs: run(str) returns str reversed.
function run(str)
  return string.reverse(str)
end
